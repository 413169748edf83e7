/*
 * Stand-in for the persistence framework's checks of required slots.
 */
package dml.runtime;

public class ConsistencyChecks {
    public static void checkRequired(Object obj, String slotName, Object slotValue) {
        if (slotValue == null) {
            throw new IllegalStateException("The slot " + slotName + " of " + obj + " is required");
        }
    }
}

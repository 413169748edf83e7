/*
 * Stand-in for the persistence framework's record of slot reads; this stand-in records none.
 */
package pt.ist.fenixframework.pstm;

public class DataAccessPatterns {
    public static void noteGetAccess(Object obj, String slotName) {
    }
}

/*
 * Stand-in for the persistence framework's relation listener: told of each pair that a relation
 * links or unlinks, after the change.
 */
package dml.runtime;

public class RelationAdapter<C1, C2> {
    public void afterAdd(C1 o1, C2 o2) {
    }

    public void afterRemove(C1 o1, C2 o2) {
    }
}

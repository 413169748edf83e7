/*
 * Stand-in for the persistence framework's to-many role: the objects linked to obj are held in the
 * set it returns.
 */
package dml.runtime;

public abstract class RoleMany<C1, C2> implements Role<C1, C2> {
    public abstract RelationBaseSet<C2> getSet(C1 obj);
}

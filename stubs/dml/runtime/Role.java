/*
 * Stand-in for the persistence framework's role: one end of a relation, seen from the class that
 * holds it. It is either a RoleOne or a RoleMany.
 */
package dml.runtime;

public interface Role<C1, C2> {
    Role<C2, C1> getInverseRole();
}

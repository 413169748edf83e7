/*
 * Stand-in for the persistence framework's to-one role: the object linked to obj is held in one of
 * its slots.
 */
package pt.ist.fenixframework.pstm.dml;

import dml.runtime.Role;

public abstract class RoleOne<C1, C2> implements Role<C1, C2> {
    public abstract C2 getValue(C1 obj);

    public abstract void setValue(C1 obj, C2 value);
}

/*
 * Stand-in for the persistence framework's relation between two domain classes, built on the role
 * of its first class. Linking keeps both ends in step, first unlinking a to-one end that is linked
 * elsewhere, and tells each pair linked or unlinked to the listeners.
 */
package pt.ist.fenixframework.pstm;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import dml.runtime.Relation;
import dml.runtime.RelationAdapter;
import dml.runtime.Role;
import dml.runtime.RoleMany;
import pt.ist.fenixframework.pstm.dml.RoleOne;

public class LoggingRelation<C1, C2> implements Relation<C1, C2> {

    private final Role<C1, C2> role;

    private final List<RelationAdapter<C1, C2>> listeners = new CopyOnWriteArrayList<RelationAdapter<C1, C2>>();

    public LoggingRelation(Role<C1, C2> role) {
        this.role = role;
    }

    /**
     * The name ties the relation to the database's tables, which this stand-in does not keep.
     */
    public void setRelationName(String name) {
    }

    public void addListener(RelationAdapter<C1, C2> listener) {
        listeners.add(listener);
    }

    /**
     * The same relation seen from its second class.
     */
    public Relation<C2, C1> getInverseRelation() {
        return new Relation<C2, C1>() {
            public void add(C2 o2, C1 o1) {
                LoggingRelation.this.add(o1, o2);
            }

            public void remove(C2 o2, C1 o1) {
                LoggingRelation.this.remove(o1, o2);
            }
        };
    }

    public void add(C1 o1, C2 o2) {
        Role<C2, C1> inverse = role.getInverseRole();
        if (o1 != null && o2 != null && linked(role, o1, o2)) {
            return;
        }
        if (o1 != null && role instanceof RoleOne) {
            C2 old = ((RoleOne<C1, C2>) role).getValue(o1);
            if (old != null) {
                remove(o1, old);
            }
        }
        if (o2 != null && inverse instanceof RoleOne) {
            C1 old = ((RoleOne<C2, C1>) inverse).getValue(o2);
            if (old != null) {
                remove(old, o2);
            }
        }
        if (o1 != null && o2 != null) {
            link(role, o1, o2);
            link(inverse, o2, o1);
            for (RelationAdapter<C1, C2> listener : listeners) {
                listener.afterAdd(o1, o2);
            }
        }
    }

    public void remove(C1 o1, C2 o2) {
        if (o1 == null || o2 == null || !linked(role, o1, o2)) {
            return;
        }
        unlink(role, o1, o2);
        unlink(role.getInverseRole(), o2, o1);
        for (RelationAdapter<C1, C2> listener : listeners) {
            listener.afterRemove(o1, o2);
        }
    }

    private static <A, B> boolean linked(Role<A, B> role, A a, B b) {
        if (role instanceof RoleOne) {
            return ((RoleOne<A, B>) role).getValue(a) == b;
        }
        return ((RoleMany<A, B>) role).getSet(a).contains(b);
    }

    private static <A, B> void link(Role<A, B> role, A a, B b) {
        if (role instanceof RoleOne) {
            ((RoleOne<A, B>) role).setValue(a, b);
        } else {
            ((RoleMany<A, B>) role).getSet(a).addElement(b);
        }
    }

    private static <A, B> void unlink(Role<A, B> role, A a, B b) {
        if (role instanceof RoleOne) {
            ((RoleOne<A, B>) role).setValue(a, null);
        } else {
            ((RoleMany<A, B>) role).getSet(a).removeElement(b);
        }
    }
}

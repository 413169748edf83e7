/*
 * Stand-in for the persistence framework's domain object that keeps all its slots in one state
 * box, read and written through get$obj$state, and its to-many ends in relation lists.
 */
package pt.ist.fenixframework.pstm;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import dml.runtime.Relation;

public abstract class OneBoxDomainObject extends AbstractDomainObject {

    protected static class DO_State implements Serializable {
        private static final long serialVersionUID = 1L;

        protected void copyTo(DO_State newState) {
        }

        protected static class SerializedForm implements Serializable {
            private static final long serialVersionUID = 1L;

            protected SerializedForm(DO_State obj) {
            }

            protected void fillInState(DO_State obj) {
            }
        }
    }

    private final Transaction.Box<DO_State> state = new Transaction.Box<DO_State>(make$newState()) {
        @Override
        DO_State copy(DO_State value) {
            DO_State newState = make$newState();
            value.copyTo(newState);
            return newState;
        }
    };

    private final Map<String, RelationList<?, ?>> relationLists = new HashMap<String, RelationList<?, ?>>();

    protected OneBoxDomainObject() {
        super();
    }

    protected OneBoxDomainObject(DomainObjectAllocator.OID oid) {
        super(oid);
    }

    protected DO_State get$obj$state(boolean forWrite) {
        return state.get(forWrite);
    }

    protected abstract DO_State make$newState();

    protected void create$allLists() {
    }

    protected Relation get$$relationFor(String attrName) {
        return null;
    }

    @SuppressWarnings("unchecked")
    protected synchronized <A, B> RelationList<A, B> get$$relationList(String attrName, Relation<A, B> relation) {
        RelationList<A, B> list = (RelationList<A, B>) relationLists.get(attrName);
        if (list == null) {
            list = new RelationList<A, B>();
            relationLists.put(attrName, list);
        }
        return list;
    }
}

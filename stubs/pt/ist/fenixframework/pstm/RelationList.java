/*
 * Stand-in for the persistence framework's to-many relation end: a List, a Set and a
 * RelationBaseSet at once, whose elements change within transactions like any slot.
 */
package pt.ist.fenixframework.pstm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Spliterator;
import java.util.Spliterators;

import dml.runtime.RelationBaseSet;

public class RelationList<E1, E2> extends AbstractList<E2> implements Set<E2>, RelationBaseSet<E2> {

    private final Transaction.Box<List<E2>> elements = new Transaction.Box<List<E2>>(new ArrayList<E2>()) {
        @Override
        List<E2> copy(List<E2> value) {
            return new ArrayList<E2>(value);
        }
    };

    @Override
    public E2 get(int index) {
        return elements.get(false).get(index);
    }

    @Override
    public int size() {
        return elements.get(false).size();
    }

    @Override
    public boolean contains(Object o) {
        return elements.get(false).contains(o);
    }

    /**
     * Walks a copy, so the relation may change while the caller iterates.
     */
    @Override
    public Iterator<E2> iterator() {
        return Collections.unmodifiableList(new ArrayList<E2>(elements.get(false))).iterator();
    }

    @Override
    public Spliterator<E2> spliterator() {
        return Spliterators.spliterator(this, Spliterator.ORDERED);
    }

    public void addElement(E2 element) {
        List<E2> list = elements.get(true);
        if (!list.contains(element)) {
            list.add(element);
        }
    }

    public void removeElement(E2 element) {
        elements.get(true).remove(element);
    }

    /**
     * Filling the list from the database's tables is the framework's; this stand-in keeps no
     * tables.
     */
    public void setFromOJB(Object obj, String attrName, OJBFunctionalSetWrapper wrapper) {
    }
}

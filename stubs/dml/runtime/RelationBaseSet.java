/*
 * Stand-in for the persistence framework's to-many end. addElement and removeElement change this
 * end only: the relation keeps the other end in step.
 */
package dml.runtime;

public interface RelationBaseSet<E> {
    boolean contains(Object o);

    void addElement(E element);

    void removeElement(E element);
}

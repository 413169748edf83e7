/*
 * Stand-in for the persistence framework's relation between two domain classes. add(a, null) and
 * add(null, b) unlink the end that is given.
 */
package dml.runtime;

public interface Relation<C1, C2> {
    void add(C1 o1, C2 o2);

    void remove(C1 o1, C2 o2);
}

/*
 * Stand-in for the persistence framework's wrapper of a to-many end read from the database; this
 * stand-in reads none.
 */
package pt.ist.fenixframework.pstm;

public class OJBFunctionalSetWrapper {
}

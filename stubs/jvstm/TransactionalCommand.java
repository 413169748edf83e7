/*
 * Stand-in for the persistence framework's transactional command: the work that
 * Transaction.withTransaction runs atomically.
 */
package jvstm;

public interface TransactionalCommand {
    void doIt();
}

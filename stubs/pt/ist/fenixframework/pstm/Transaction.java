/*
 * Stand-in for the persistence framework's transactions. Objects live in memory: one transaction
 * runs at a time across threads, its writes go to copies that commit publishes and an exception
 * discards. The database holds only the scheduler's named lock, on the one connection that this
 * process keeps open.
 */
package pt.ist.fenixframework.pstm;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import jvstm.TransactionalCommand;

public class Transaction {

    private static final ReentrantLock lock = new ReentrantLock();

    private static final ThreadLocal<Transaction> current = new ThreadLocal<Transaction>();

    private static Connection connection;

    /**
     * A committed value. A transaction reads it until its first write, which replaces it, for
     * that transaction alone, by a copy.
     */
    static abstract class Box<T> {
        private volatile T committed;

        Box(T initial) {
            committed = initial;
        }

        abstract T copy(T value);

        @SuppressWarnings("unchecked")
        T get(boolean forWrite) {
            Transaction transaction = current.get();
            if (transaction == null) {
                if (forWrite) {
                    throw new IllegalStateException("Writing outside a transaction");
                }
                return committed;
            }
            T value = (T) transaction.writes.get(this);
            if (value == null) {
                if (!forWrite) {
                    return committed;
                }
                value = copy(committed);
                transaction.writes.put(this, value);
            }
            return value;
        }

        @SuppressWarnings("unchecked")
        private void publish(Object value) {
            committed = (T) value;
        }
    }

    private final Map<Box<?>, Object> writes = new IdentityHashMap<Box<?>, Object>();

    private final List<AbstractDomainObject> created = new ArrayList<AbstractDomainObject>();

    private final List<AbstractDomainObject> deleted = new ArrayList<AbstractDomainObject>();

    public static void withTransaction(TransactionalCommand command) {
        withTransaction(false, command);
    }

    /**
     * A call made inside a running transaction joins it. A read-only transaction is not checked
     * for writes here.
     */
    public static void withTransaction(boolean readOnly, TransactionalCommand command) {
        if (current.get() != null) {
            command.doIt();
            return;
        }
        lock.lock();
        Transaction transaction = new Transaction();
        current.set(transaction);
        boolean done = false;
        try {
            command.doIt();
            done = true;
        } finally {
            current.remove();
            transaction.finish(done);
            lock.unlock();
        }
    }

    private void finish(boolean commit) {
        if (commit) {
            for (Map.Entry<Box<?>, Object> write : writes.entrySet()) {
                write.getKey().publish(write.getValue());
            }
        }
        for (AbstractDomainObject object : commit ? deleted : created) {
            AbstractDomainObject.forget(object);
        }
    }

    static void created(AbstractDomainObject object) {
        Transaction transaction = current.get();
        if (transaction != null) {
            transaction.created.add(object);
        }
    }

    static void deleted(AbstractDomainObject object) {
        Transaction transaction = current.get();
        if (transaction != null) {
            transaction.deleted.add(object);
        } else {
            AbstractDomainObject.forget(object);
        }
    }

    /**
     * Opened once, from the system properties db.url, db.user and db.password, and kept open so
     * that a named lock taken on it stays held for the life of the process.
     */
    public static synchronized Connection getCurrentJdbcConnection() {
        if (connection == null) {
            try {
                connection = DriverManager.getConnection(System.getProperty("db.url", "jdbc:mariadb://localhost:3306/"),
                        System.getProperty("db.user", "jobs"), System.getProperty("db.password", "jobs"));
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
        return connection;
    }
}

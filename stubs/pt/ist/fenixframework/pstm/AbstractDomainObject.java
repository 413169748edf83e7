/*
 * Stand-in for the persistence framework's domain object: each one gets an oid, and its external
 * id finds it again until it is deleted.
 */
package pt.ist.fenixframework.pstm;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public abstract class AbstractDomainObject implements Serializable {

    private static final AtomicLong lastOid = new AtomicLong();

    private static final Map<Long, AbstractDomainObject> objects = new ConcurrentHashMap<Long, AbstractDomainObject>();

    private final long oid;

    protected AbstractDomainObject() {
        oid = lastOid.incrementAndGet();
        objects.put(oid, this);
        Transaction.created(this);
    }

    protected AbstractDomainObject(DomainObjectAllocator.OID oid) {
        this.oid = oid.oid;
        objects.put(this.oid, this);
    }

    public long getOid() {
        return oid;
    }

    public String getExternalId() {
        return Long.toString(oid);
    }

    public static AbstractDomainObject fromExternalId(String externalId) {
        return objects.get(Long.valueOf(externalId));
    }

    protected void deleteDomainObject() {
        Transaction.deleted(this);
    }

    static void forget(AbstractDomainObject object) {
        objects.remove(object.oid);
    }

    /**
     * A domain object is serialized as its external id and read back as the same object.
     */
    protected Object writeReplace() {
        return new SerializedForm(getExternalId());
    }

    private static class SerializedForm implements Serializable {
        private static final long serialVersionUID = 1L;

        private final String externalId;

        SerializedForm(String externalId) {
            this.externalId = externalId;
        }

        Object readResolve() {
            return fromExternalId(externalId);
        }
    }
}

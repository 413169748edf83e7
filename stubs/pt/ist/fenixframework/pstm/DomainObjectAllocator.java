/*
 * Stand-in for the persistence framework's allocator of domain objects that already exist under an
 * oid.
 */
package pt.ist.fenixframework.pstm;

public class DomainObjectAllocator {
    public static class OID {
        public final long oid;

        public OID(long oid) {
            this.oid = oid;
        }
    }
}

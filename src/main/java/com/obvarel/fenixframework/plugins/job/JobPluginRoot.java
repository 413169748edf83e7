/*
 * Keeps one JobPluginRoot per store. getInstance caches it in a static field, looks it up among
 * PersistentRoot roots by class name, and creates and registers one if none exists. The
 * no-argument constructor throws an Error when a different root is already registered.
 */
package com.obvarel.fenixframework.plugins.job;

import pt.ist.fenixframework.pstm.DomainObjectAllocator;
import pt.ist.fenixframework.pstm.PersistentRoot;

public class JobPluginRoot extends JobPluginRoot_Base {

    private static JobPluginRoot instance = null;

    public JobPluginRoot() {
        final JobPluginRoot root = (JobPluginRoot) PersistentRoot.getRoot(JobPluginRoot.class.getName());
        if (root != null && root != this) {
            throw new Error("Trying to create a 2nd instance of JobPluginRoot! That, my friend, is not allowed!");
        }
    }

    public static JobPluginRoot getInstance() {
        if (instance == null) {
            instance = (JobPluginRoot) PersistentRoot.getRoot(JobPluginRoot.class.getName());
            if (instance == null) {
                instance = new JobPluginRoot();
                PersistentRoot.addRoot(JobPluginRoot.class.getName(), instance);
            }
        }
        return instance;
    }

    public JobPluginRoot(final DomainObjectAllocator.OID oid) {
        super(oid);
    }

}

package com.obvarel.fenixframework.plugins.job.utils;

/**
 * Reads back a Class slot stored by its name, as the domain model declares for the Class value type.
 */
public class ClassInternalizer {

    public static Class internalize(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}

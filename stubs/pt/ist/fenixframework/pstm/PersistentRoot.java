/*
 * Stand-in for the persistence framework's named roots.
 */
package pt.ist.fenixframework.pstm;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PersistentRoot {

    private static final Map<String, Object> roots = new ConcurrentHashMap<String, Object>();

    public static Object getRoot(String name) {
        return roots.get(name);
    }

    public static void addRoot(String name, Object root) {
        roots.put(name, root);
    }
}

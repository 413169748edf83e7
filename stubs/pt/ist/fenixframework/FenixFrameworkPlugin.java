/*
 * Stand-in for the persistence framework's plug-in contract: the host reads the domain model,
 * calls initialize when the model is loaded and shutdown when the process ends.
 */
package pt.ist.fenixframework;

import java.net.URL;
import java.util.List;

public interface FenixFrameworkPlugin {
    List<URL> getDomainModel();

    void initialize();

    void shutdown();
}

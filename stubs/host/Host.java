/*
 * Stand-in for the framework and the application that load the plug-in: it makes a class loader
 * over the class path the context class loader (as an application server does), loads every class
 * that the plug-in's domain model declares, initializes the plug-in, starts its scheduler inside a
 * transaction and shuts it down when the process is stopped.
 */
package host;

import com.obvarel.fenixframework.plugins.JobPlugin;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jvstm.TransactionalCommand;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import pt.ist.fenixframework.pstm.Transaction;

public class Host {

    private static final Pattern PACKAGE = Pattern.compile("(?m)^\\s*package\\s+([\\w.]+)\\s*;");

    private static final Pattern CLASS = Pattern.compile("(?m)^\\s*class\\s+(\\w+)");

    private static JobPlugin plugin = null;

    public static synchronized JobPlugin start() throws Exception {
        if (plugin != null) {
            return plugin;
        }
        BasicConfigurator.configure();
        Logger.getRootLogger().setLevel(Level.INFO);
        Logger.getLogger("com.obvarel").setLevel(Level.DEBUG);

        List<URL> classPath = new ArrayList<URL>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            classPath.add(new File(entry).toURI().toURL());
        }
        ClassLoader loader = new URLClassLoader(classPath.toArray(new URL[0]), Host.class.getClassLoader());
        Thread.currentThread().setContextClassLoader(loader);

        plugin = new JobPlugin();
        for (URL model : plugin.getDomainModel()) {
            InputStream stream = model.openStream();
            String dml = new Scanner(stream, "UTF-8").useDelimiter("\\A").next();
            stream.close();
            Matcher packageName = PACKAGE.matcher(dml);
            String prefix = packageName.find() ? packageName.group(1) + "." : "";
            Matcher className = CLASS.matcher(dml);
            while (className.find()) {
                // Loading runs the static blocks that wire the relations.
                Class.forName(prefix + className.group(1), true, loader);
            }
        }
        plugin.initialize();

        Transaction.withTransaction(new TransactionalCommand() {
            @Override
            public void doIt() {
                JobPlugin.startScheduler();
            }
        });

        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                plugin.shutdown();
            }
        });
        return plugin;
    }

    /**
     * The lock holder keeps running on cron4j's thread until the process is stopped; any other
     * instance ends here.
     */
    public static void main(String[] args) throws Exception {
        start();
    }
}

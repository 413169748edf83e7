/*
 * A Job whose executor is Java source stored with the job and compiled at run time.
 * getExecutorClass compiles the stored source once per in-memory object with the system compiler.
 * It writes the class files to a fresh temporary directory and loads the named class through a
 * loader layered over the thread's context loader. getExecutor then makes a new instance on each
 * call, and JobSource hands the source string to the compiler in memory.
 */
package com.obvarel.fenixframework.plugins.job;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.StandardLocation;
import javax.tools.ToolProvider;

import pt.ist.fenixframework.pstm.DomainObjectAllocator;

public class JavaCodeJob extends JavaCodeJob_Base {

    public static class JobSource extends SimpleJavaFileObject {
        protected final String code;

        protected JobSource(String name, String code) {
            super(URI.create("string:///" + name.replace('.', '/') + JavaFileObject.Kind.SOURCE.extension),
                    JavaFileObject.Kind.SOURCE);
            this.code = code;
        }

        @Override
        public CharSequence getCharContent(boolean ignoreEncodingErrors) throws IOException {
            return code;
        }
    }

    /**
     * Cache of the loaded class, held only in this object and outside the persisted state, so a
     * freshly loaded job compiles again.
     */
    private Class<?> clazz = null;

    public JavaCodeJob(String className, String source) {
        super();
        setClassName(className);
        setSource(source);
    }

    @Override
    public Class<?> getExecutorClass() {
        if (clazz == null) {
            clazz = compileAndLoad(getClassName(), getSource(), new PrintWriter(System.err));
        }
        return clazz;
    }

    @Override
    public JobExecutor<JobExecutionArguments> getExecutor() {
        try {
            // The class needs an accessible no-argument constructor.
            return (JobExecutor<JobExecutionArguments>) getExecutorClass().newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static Class<?> compileAndLoad(String className, String source, Writer out) {

        try {

            JobSource javaSource = new JobSource(className, source);

            JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
            StandardJavaFileManager fileManager = compiler.getStandardFileManager(null, null, null);

            // A random directory per call keeps separate compilations of the same class name
            // apart.
            File baseClassDir = new File(System.getProperty("java.io.tmpdir") + File.separatorChar
                    + UUID.randomUUID().toString());
            baseClassDir.mkdirs();

            fileManager.setLocation(StandardLocation.CLASS_OUTPUT, Collections.singleton(baseClassDir));

            // compile against the classpath of the current context class loader
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            // The classpath is read by calling getURLs reflectively, so the context loader must
            // expose that method, as URLClassLoader does; otherwise the NoSuchMethodException ends
            // up wrapped in CustomExecutorClassLoadError.
            Method method = classLoader.getClass().getMethod("getURLs");
            URL[] urls = (URL[]) method.invoke(classLoader);

            List<File> files = new ArrayList<File>();
            for (URL url : urls) {
                files.add(new File(url.toURI()));
            }

            fileManager.setLocation(StandardLocation.CLASS_PATH, files);

            JavaCompiler.CompilationTask task = compiler.getTask(out, fileManager, null, null, null, Collections.singleton(javaSource));

            // A failed compilation writes no class file and surfaces as a ClassNotFoundException
            // from Class.forName below.
            task.call();

            fileManager.close();

            // prepare to load generated class
            URLClassLoader extendedClassLoader =
                    new URLClassLoader(new URL[] { baseClassDir.toURI().toURL() }, classLoader);

            // The new loader's parent is the context loader, so the class resolves the same types
            // it was compiled against; passing true also runs its static initializers.
            return Class.forName(className, true, extendedClassLoader);

        } catch (Throwable e) {
            // Catching Throwable turns even Errors from compiling or loading into this runtime
            // exception.
            throw new CustomExecutorClassLoadError(e);
        }

    }

    public JavaCodeJob(DomainObjectAllocator.OID oid) {
        super(oid);
    }

}

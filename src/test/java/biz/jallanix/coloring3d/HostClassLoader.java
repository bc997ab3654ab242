package biz.jallanix.coloring3d;

/**
 * The test JVM's system class loader (set by surefire's argLine). The host's class path holds the
 * uninstrumented android-all, whose android.os.Build cannot initialise outside Robolectric's
 * sandbox. RxJava probes for Android through the system class loader and fails on it, so this
 * loader hides android.os.Build there; the sandbox keeps its own.
 */
public class HostClassLoader extends ClassLoader {

    public HostClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.startsWith("android.os.Build")) {
            throw new ClassNotFoundException(name);
        }
        return super.loadClass(name, resolve);
    }
}

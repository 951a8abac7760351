package launcher;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.SandboxManager;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Robolectric as the host that starts the app, as a device would:
 * <ul>
 * <li>each test is a new start of the app in a new process: it runs in a sandbox of its own, so
 * the app's singletons (preferences, gateway settings, caches) begin anew, and the sandbox goes
 * when the test ends;</li>
 * <li>the content providers of the manifest (Picasso's context, WorkManager's start, the process
 * lifecycle) are installed before the application's onCreate, which Robolectric leaves out unless
 * asked.</li>
 * </ul>
 * Tests that start the app (HiDriveApp and its screens) run with it.
 */
public class AppTestRunner extends RobolectricTestRunner {

    private Sandbox current;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // A name of its own in the configuration keys a sandbox of its own.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("launcher.start." + method.getDeclaringClass().getName() + "." + method.getName())
                .build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        current = sandbox;
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected void finallyAfterTest(FrameworkMethod method) {
        super.finallyAfterTest(method);
        if (current == null) {
            return;
        }
        try {
            Field managerField = RobolectricTestRunner.class.getDeclaredField("sandboxManager");
            managerField.setAccessible(true);
            SandboxManager manager = (SandboxManager) managerField.get(this);
            Field byKey = SandboxManager.class.getDeclaredField("sandboxesByKey");
            byKey.setAccessible(true);
            synchronized (manager) {
                ((Map<?, ?>) byKey.get(manager)).values().remove(current);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        current.shutdown();
        current = null;
    }
}

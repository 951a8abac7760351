package launcher;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Robolectric as the host that starts the app: like a device, it installs the content providers
 * of the manifest (Picasso's context, WorkManager's start, the process lifecycle) before the
 * application's onCreate, which Robolectric leaves out unless asked; and as each test is a new
 * start of the app, WorkManager's instance of the previous test goes with it. Tests that start the
 * app (HiDriveApp and its screens) run with it.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        this.sandbox = sandbox;
        installContentProviders(true);
        forgetWorkManager();
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    /**
     * When the test ends the sandbox is left as the plain runner expects it (tests that run after
     * it in the same sandbox set WorkManager up themselves): no providers, no WorkManager.
     */
    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        super.afterTest(method, bootstrappedMethod);
        try {
            installContentProviders(false);
            forgetWorkManager();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private Sandbox sandbox;

    private void installContentProviders(boolean install) throws ReflectiveOperationException {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, install);
    }

    private void forgetWorkManager() throws ReflectiveOperationException {
        Class<?> workManager = sandbox.bootstrappedClass(Class.forName("androidx.work.impl.WorkManagerImpl"));
        for (String name : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
            Field field = workManager.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}

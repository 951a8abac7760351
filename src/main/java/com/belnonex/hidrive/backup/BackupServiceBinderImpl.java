/*
 * Binds the application to BackupAndRestoreService and tracks the connection with a small state
 * machine. bind() and unbind() replace the current state with the one its transition returns: the
 * start and unbound states try to start and bind the service, while the bound state only unbinds.
 * The service connection keeps an Optional of the connected instance and attaches its observers on
 * connect. On disconnect it clears the instance and forces the unbound state, so a later bind()
 * starts the service again.
 */
package com.belnonex.hidrive.backup;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.syvera.general.NetworkConnectionManager;
import com.syvera.utils.BackupCalculator;
import com.google.inject.Inject;
import com.belnonex.hidrive.core.optional.Optional;

public class BackupServiceBinderImpl implements BackupServiceBinder {

    @Inject
    private BackupCalculator backupCalculator;

    @Inject
    private NetworkConnectionManager networkConnectionManager;

    /**
     * Starts as StartState; only bind(), unbind() and a disconnect callback change it.
     */
    private State state;
    private final Context context;
    /**
     * True from a successful bind call until unbindService, whether or not the connection callback
     * has arrived yet.
     */
    private boolean bound;

    private interface State {
        State bind();

        State unbind();
    }

    @Inject
    public BackupServiceBinderImpl(final Context context) {
        state = new StartState();
        // The application context is used so the binding is not tied to whichever component
        // created this object.
        this.context = new ContextWrapper(context).getApplicationContext();
    }

    @Override
    public final void bind() {
        // Example: StartState.bind succeeds and returns BindedState, and a second bind() then
        // keeps BindedState without binding twice.
        state = state.bind();
    }

    @Override
    public final void unbind() {
        state = state.unbind();
    }

    private final IServiceConnection<BackupAndRestoreService> backupAndRestoreServiceConnection =
            new IServiceConnection<BackupAndRestoreService>() {

                Optional<BackupAndRestoreService> service = Optional.absent();

                public Optional<BackupAndRestoreService> getService() {
                    return service;
                }

                @Override
                public void onServiceConnected(ComponentName componentName, IBinder binder) {
                    // The binder is the service's own BackupServiceBinder, which hands back the
                    // service instance directly.
                    service = Optional.of(((BackupAndRestoreService.BackupServiceBinder) binder).getService());
                    service.get().attachObservers();
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    service = Optional.absent();
                    // Also reached from unbindServices with a null component, which resets the
                    // state the same way.
                    state = new UnbindedState();
                }
            };

    private abstract class IServiceConnection<T extends Service> implements ServiceConnection {
        public abstract Optional<T> getService();
    }

    @Override
    public Optional<? extends Service> getBackupService(){
        return backupAndRestoreServiceConnection.getService();
    }

    private class StartState implements State {
        @Override
        public State bind() {
            // A failed bind keeps this state, so the next bind() tries again.
            if (bindServices()) {
                return new BindedState();
            }
            return this;
        }

        @Override
        public State unbind() {
            // Safe before any connection, because unbindServices does nothing while nothing is
            // bound.
            unbindServices();
            return new UnbindedState();
        }
    }

    private class UnbindedState implements State {
        @Override
        public State bind() {
            // After a disconnect or unbind, binding again opens a new connection to the service.
            if (bindServices()) {
                return new BindedState();
            }
            return this;
        }

        @Override
        public State unbind() {
            return this;
        }
    }

    private class BindedState implements State {
        @Override
        public State bind() {
            // Already bound, so repeated bind() calls do nothing.
            return this;
        }

        @Override
        public State unbind() {
            unbindServices();
            return new UnbindedState();
        }
    }

    private boolean bindService(final Intent serviceIntent, final ServiceConnection connection) {
        try {
            // Starting as well as binding keeps the service alive independently of the binding,
            // which is why unbindService also calls stopService.
            context.startService(serviceIntent);
            context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
            bound = true;

            Log.d(getClass().getSimpleName(), "BackupAndRestoreService has been started");
            return true;
        }
        catch(IllegalStateException e){
            Log.e(getClass().getSimpleName(),
                    "Fail to start BackupAndRestoreService. This is fine. The screen is probably off. We" +
                            "'ll start it on device awake.");

            return false;
        }
    }

    private void unbindService(final Intent serviceIntent, final ServiceConnection connection) {
        // Stops the started service, then drops the binding and clears the flag that guards a
        // second unbind.
        context.stopService(serviceIntent);
        context.unbindService(connection);
        bound = false;
    }

    private void unbindServices() {
        // Skips unbinding while not bound, because unbinding a connection that was never bound
        // throws IllegalArgumentException.
        if(backupAndRestoreServiceConnection.getService().isPresent()) {
            backupAndRestoreServiceConnection.getService().get().detachObservers();
            backupAndRestoreServiceConnection.onServiceDisconnected(null);
        }
        if(bound) {
            unbindService(new Intent(context, BackupAndRestoreService.class),
                    backupAndRestoreServiceConnection);
        }
    }

    private boolean bindServices() {
        return bindService(new Intent(context, BackupAndRestoreService.class),
                backupAndRestoreServiceConnection);
    }
}

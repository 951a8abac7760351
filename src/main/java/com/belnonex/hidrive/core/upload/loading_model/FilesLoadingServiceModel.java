/*
 * Runs actions on a bound FilesService and binds on demand. While no service is held, execute
 * queues the action and calls bindService. Every queued call issues its own bind request.
 * onServiceConnected stores the service and runs the queued actions in arrival order, then clears
 * the queue. Later calls run directly until onServiceDisconnected or release clears the service.
 */
package com.belnonex.hidrive.core.upload.loading_model;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.inject.Inject;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Singleton;

@Singleton
public class FilesLoadingServiceModel<Service extends FilesService> implements FilesLoadingModel<Service> {
    private final Context context;
    private Service service;
    private List<ParamAction<Service>> actions = new ArrayList<>();
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // A binder that is not a FilesServiceBinder is ignored, and the queued actions stay
            // pending.
            if (iBinder != null && iBinder instanceof FilesService.FilesServiceBinder) {
                // This is an unchecked cast; the real type is whatever service class the intent
                // factory targets.
                service = (Service) ((FilesService.FilesServiceBinder) iBinder).getService();
                executeActions(service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            service = null;
        }
    };

    private final FilesLoadingIntentFactory intentFactory;

    @Inject
    public FilesLoadingServiceModel(Context context, FilesLoadingIntentFactory intentFactory) {
        this.context = context;
        this.intentFactory = intentFactory;
    }

    @Override
    public void execute(ParamAction<Service> action) {
        if (service != null) {
            action.execute(service);
        } else {
            actions.add(action);
            context.bindService(intentFactory.create(), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void release() {
        // Queued actions that have not run yet are discarded here and never execute.
        context.unbindService(serviceConnection);
        service = null;
        actions.clear();
    }

    private void executeActions(Service service) {
        for (ParamAction<Service> action : actions) {
            action.execute(service);
        }
        // The queue is cleared only after all queued actions have run against the same service.
        actions.clear();
    }
}

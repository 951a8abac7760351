/*
 * Runs the registered migration commands one after another on a background thread and reports each
 * command's outcome to listeners. Progress appears as a foreground notification owned by
 * MigrationService, which is bound lazily; calls made before the binding completes are queued and
 * replayed in order. executeCommand records the running command in a shared field, which the stage
 * and error callbacks read to tell listeners which command finished. startMigration and
 * stopMigration toggle the in-progress flag, which errors and normal completion also clear.
 */
package com.belnonex.hidrive.migration.model;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.migration.MigrationService;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class MigrationModelImpl implements MigrationModel {

    private static final String TAG = "MigrationModelImpl";
    /**
     * Static, so every instance shares one worker thread for subscribing to the command chain.
     */
    private static final Scheduler scheduler = Schedulers.from(Executors.newSingleThreadExecutor());

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private final List<MigrationCommand> migrationCommands;
    private final List<MigrationListener> listeners;
    private volatile boolean migrationInProgress = false;
    private final Context context = AppContextWrapper.create().getContext();
    private MigrationService migrationService;
    /**
     * Written on the scheduler thread when a command starts and read in callbacks that sample may
     * run on another thread, hence volatile.
     */
    private volatile MigrationCommand currentMigrationCommand;
    /**
     * Guarded by synchronizing on the list itself. A non-empty list means a bind is already
     * pending.
     */
    private final List<ParamAction<MigrationService>> pendingServiceActions = new ArrayList<>();

    public MigrationModelImpl(MigrationCommand... commands) {
        // Copied into a mutable list so addCommands and removeCommands work even though varargs
        // arrays are fixed-size.
        this.migrationCommands = new ArrayList<>(Arrays.asList(commands));
        this.listeners = new ArrayList<>();
    }

    /**
     * Starts migration if it is not already started
     */
    @Override
    public void startMigration() {
        if (migrationInProgress) return;
        migrationInProgress = true;
        // Commands that cannot execute are skipped; concatMap runs each one only after the
        // previous completes. sample passes at most one stage per second of each command (stages
        // every 100 ms reach the notification about once a second) and, with emitLast true, still
        // delivers each command's final stage on its completion.
        compositeDisposable.add(Observable
                .fromIterable(migrationCommands)
                .filter(MigrationCommand::canExecute)
                .doOnNext(this::showStartNotification)
                .concatMap(command -> executeCommand(command).sample(1, TimeUnit.SECONDS, true))
                .subscribeOn(scheduler)
                .subscribe(this::renderStage, this::renderError, this::onMigrationsFinished));
    }

    /**
     * Stops all migrations regardless of the current states of the commands
     */
    @Override
    public void stopMigration() {
        // clear disposes the running chain but leaves the container usable, so a later
        // startMigration can add a new one.
        compositeDisposable.clear();
        migrationInProgress = false;
        getService(service -> service.stopForeground(true));
    }

    @Override
    public void addCommands(MigrationCommand... commands) {
        migrationCommands.addAll(Arrays.asList(commands));
    }

    @Override
    public void removeCommands(MigrationCommand... commands) {
        // removeAll drops every equal occurrence, so a command added twice is removed completely.
        migrationCommands.removeAll(Arrays.asList(commands));
    }

    @Override
    public void addListener(MigrationListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(MigrationListener listener) {
        listeners.remove(listener);
    }

    private void renderStage(MigrationStage stage) {
        // Captured now because the service action may run later, after binding, when the field may
        // already name the next command.
        final MigrationCommand command = currentMigrationCommand;
        getService(service -> {
            Notification notification = new MigrationNotificationFactory(context).create(stage);
            // The fixed id makes each stage's notification replace the previous one.
            service.startForeground(5, notification);
            if (stage instanceof MigrationStage.SuccessStage) {
                // Leaves foreground but keeps the success notification visible.
                service.stopForeground(false);
                notifyAboutCommandFinishedSuccessfully(command);
            }
            // An ErrorStage is an ordinary item, so the chain keeps running and the next command
            // still starts.
            if (stage instanceof MigrationStage.ErrorStage) {
                final Throwable throwable = ((MigrationStage.ErrorStage) stage).getThrowable();
                notifyAboutCommandFinishedWithError(command, throwable);
                Log.e(TAG, "renderStage: " + throwable);
                throwable.printStackTrace();
            }
        });


    }

    /**
     * A stream error ends the whole chain, so later commands do not run. Clearing the flag lets
     * startMigration restart from the first command.
     */
    private void renderError(Throwable throwable) {
        getService(service -> service.stopForeground(true));
        migrationInProgress = false;
        notifyAboutCommandFinishedWithError(currentMigrationCommand, throwable);
        Log.e(TAG, "renderError: " + throwable);
        throwable.printStackTrace();
    }

    private void onMigrationsFinished() {
        migrationInProgress = false;
    }


    /**
     * Runs onBind at once on the caller's thread when bound. Otherwise only the first queued
     * caller calls bindService. For example, three calls before binding give one bind and three
     * actions run in call order.
     */
    private void getService(final ParamAction<MigrationService> onBind) {
        final MigrationService bound;
        synchronized (pendingServiceActions) {
            bound = migrationService;
            if (bound == null) {
                pendingServiceActions.add(onBind);
                if (pendingServiceActions.size() > 1) return;
            }
        }
        if (bound != null) {
            onBind.execute(bound);
            return;
        }
        context.bindService(new Intent(context, MigrationService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A binder of another type leaves the queued actions waiting.
                if (service instanceof MigrationService.MigrationServiceBinder) {
                    final MigrationService connected =
                            ((MigrationService.MigrationServiceBinder) service).getService();
                    final List<ParamAction<MigrationService>> actions;
                    synchronized (pendingServiceActions) {
                        migrationService = connected;
                        actions = new ArrayList<>(pendingServiceActions);
                        pendingServiceActions.clear();
                    }
                    // Runs outside the lock so actions that call getService again take the bound
                    // path and do not block.
                    for (ParamAction<MigrationService> action : actions) {
                        action.execute(connected);
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    private void notifyAboutCommandFinishedWithError(MigrationCommand command, Throwable throwable) {
        for (MigrationListener listener : listeners) {
            if (listener != null) {
                listener.onError(command, throwable);
            }
        }
    }

    private void notifyAboutCommandFinishedSuccessfully(MigrationCommand command) {
        for (MigrationListener listener : listeners) {
            if (listener != null) {
                listener.onFinished(command);
            }
        }
    }

    private Observable<MigrationStage> executeCommand(MigrationCommand currentMigrationCommand) {
        // concatMap applies this mapper only when the previous command has completed, so the field
        // names the command whose stages are arriving.
        this.currentMigrationCommand = currentMigrationCommand;
        return currentMigrationCommand.execute();
    }

    private void showStartNotification(MigrationCommand command) {
        // fromIterable hands every command to concatMap at once, where they wait in a queue, so
        // this runs for each runnable command at the start, before the first command's stages.
        getService(service -> service.startForeground(5,
                new MigrationNotificationFactory(context).createStartNotification()));
    }
}

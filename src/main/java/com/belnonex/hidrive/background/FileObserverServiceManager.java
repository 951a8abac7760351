package com.belnonex.hidrive.background;

import android.content.Context;
import android.content.Intent;

import com.belnonex.hidrive.core.base.spyableactivity.BasicActivityLifecycleListener;

/**
 * Starts the FileObserverService, which syncs edited cached files back, once the cache migrations
 * have completed, and again whenever the main screen starts while it isn't running (it stops
 * itself without a session). The service reports whether it runs.
 */
public class FileObserverServiceManager extends BasicActivityLifecycleListener {

    private final Context context;
    private volatile boolean migrationCompleted;
    private volatile boolean serviceRunning;

    public FileObserverServiceManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void onMigrationCompleted() {
        migrationCompleted = true;
        startServiceIfNeeded();
    }

    @Override
    public void onStart() {
        startServiceIfNeeded();
    }

    public void setServiceRunning(boolean serviceRunning) {
        this.serviceRunning = serviceRunning;
    }

    private void startServiceIfNeeded() {
        // The cache folder moves during the migrations: the service watches it only afterwards.
        if (migrationCompleted && !serviceRunning) {
            context.startService(new Intent(context, FileObserverService.class));
        }
    }
}

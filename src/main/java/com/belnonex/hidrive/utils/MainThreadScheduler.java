/*
 * An RxJava Scheduler that runs all of its work on Android's main thread, exposed as one lazily
 * created singleton guarded by synchronization. Its executor runs a task at once when called on
 * the main thread, and otherwise posts the task to a Handler bound to the main looper. Each worker
 * wraps that one executor.
 */
package com.belnonex.hidrive.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.util.concurrent.Executor;

public final class MainThreadScheduler extends Scheduler {
    private final Looper mainThreadLooper;
    private final Handler mainThreadHandler;
    private final Executor mainThreadExecutor;
    private static MainThreadScheduler instance;

    @NonNull
    public synchronized static MainThreadScheduler getInstance() {
        if (instance == null)
            instance = new MainThreadScheduler();
        return instance;
    }

    private MainThreadScheduler() {
        mainThreadLooper = Looper.getMainLooper();
        mainThreadHandler = new Handler(mainThreadLooper);
        mainThreadExecutor = createMainThreadExecutor();
    }

    @NonNull
    private Executor createMainThreadExecutor() {
        return runnable -> {
            // Running inline on the main thread skips a trip through the message queue. From any
            // other thread, the task is queued and runs later on the main thread.
            if (mainThreadLooper.getThread() == Thread.currentThread()) {
                runnable.run();
            } else {
                mainThreadHandler.post(runnable);
            }
        };
    }

    @NonNull
    @Override
    public Scheduler.Worker createWorker() {
        // Every worker shares the same main-thread executor, so tasks from all workers end up on
        // one thread.
        return new ExecutorScheduler.ExecutorWorker(mainThreadExecutor, true);
    }
}

/*
 * Starts a task through AsyncTask.execute, passing the given parameters through unchanged, with no
 * executor chosen explicitly.
 */
package com.belnonex.hidrive.libs.zxing.common.execute;

import android.os.AsyncTask;

public final class DefaultAsyncTaskExecInterface implements AsyncTaskExecInterface {

    @Override
    public <T> void execute(AsyncTask<T, ?, ?> task, T... args) {
        task.execute(args);
    }
}

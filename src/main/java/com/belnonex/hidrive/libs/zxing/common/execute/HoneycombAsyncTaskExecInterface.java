/*
 * Starts each given AsyncTask on AsyncTask's shared thread pool, so tasks can run in parallel
 * rather than one after another.
 */
package com.belnonex.hidrive.libs.zxing.common.execute;

import android.os.AsyncTask;

public final class HoneycombAsyncTaskExecInterface implements AsyncTaskExecInterface {
  @Override
  public <T> void execute(AsyncTask<T,?,?> task, T... args) {
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
  }
}

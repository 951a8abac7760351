/*
 * Declares a generic way to start an AsyncTask with typed parameters.
 */
package com.belnonex.hidrive.libs.zxing.common.execute;

import android.os.AsyncTask;

public interface AsyncTaskExecInterface {
    <T> void execute(AsyncTask<T, ?, ?> task, T... params);
}

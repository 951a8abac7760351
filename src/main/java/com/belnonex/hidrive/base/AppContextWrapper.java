/*
 * Supplies the application context through the ContextWrapper interface by returning the
 * HiDriveApp instance, which stays null until HiDriveApp.onCreate runs.
 */
package com.belnonex.hidrive.base;

import android.content.Context;

import com.belnonex.hidrive.core.app.ContextWrapper;

public class AppContextWrapper implements ContextWrapper {

    public static ContextWrapper create() {
        return new AppContextWrapper();
    }

    private AppContextWrapper() {
    }

    @Override
    public Context getContext() {
        return HiDriveApp.getContext();
    }

}

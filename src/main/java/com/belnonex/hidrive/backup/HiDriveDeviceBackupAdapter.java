/*
 * Adapts the app to the backup SDK's device adapter. It supplies the context, reports phone or
 * tablet from the screen configuration, and answers permission requests through the app's
 * permission query. The permission result is all or nothing and is reported for every requested
 * permission at once.
 */
package com.belnonex.hidrive.backup;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.inject.Inject;
import com.belnonex.hidrive.core.dexter.MultiPermissionsListener;
import com.belnonex.hidrive.core.dexter.PermissionQuery;
import com.belnonex.hidrive.core.utils.interfaces.IScreenConfiguration;

import de.belnonex.backupsdk.App.IAccessCompletion;
import de.belnonex.backupsdk.App.IDeviceAdapter;
import de.belnonex.backupsdk.Backup.Models.Backup;

import java.util.Arrays;

import roboguice.RoboGuice;

class HiDriveDeviceBackupAdapter implements IDeviceAdapter {

    private final Context context;

    @Inject
    private PermissionQuery permissionQuery;

    @Inject
    private IScreenConfiguration screenConfiguration;

    HiDriveDeviceBackupAdapter(Context context) {
        // The injected fields are filled from the context's injector here, so they are ready
        // before any SDK call reaches this adapter.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void requestAccess(String[] permissions, IAccessCompletion completion) {
        checkPermissions(permissions, completion);
    }

    @Override
    public Backup.DeviceType getDeviceType() {
        // Large screens count as tablets; every other configuration is reported as a phone.
        if (screenConfiguration.large(this.context)) {
            return Backup.DeviceType.tablet;
        }

        return Backup.DeviceType.phone;
    }

    private void checkPermissions(final String [] permissions, final IAccessCompletion completion){
        permissionQuery.checkPermissions(getContext(), new MultiPermissionsListener() {
            @Override
            public void onPermissionGranted() {
                // Example: for three requested permissions, a grant completes with three
                // PERMISSION_GRANTED codes in the same order as the names.
                int [] permGranted = new int[permissions.length];
                Arrays.fill(permGranted, PackageManager.PERMISSION_GRANTED);
                completion.complete (permissions, permGranted);
            }

            @Override
            public void onPermissionDeny() {
                // Any denial reported by the listener marks every requested permission as
                // PERMISSION_DENIED.
                int [] permDeny = new int[permissions.length];
                Arrays.fill(permDeny, PackageManager.PERMISSION_DENIED);
                completion.complete(permissions, permDeny);
            }
        }, permissions);
    }
}

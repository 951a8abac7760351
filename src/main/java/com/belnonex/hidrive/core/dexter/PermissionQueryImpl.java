package com.belnonex.hidrive.core.dexter;

import android.content.Context;

/**
 * Checks permissions through {@link PermissionsController}: granted ones are reported at once,
 * missing ones are requested from the user first.
 */
public class PermissionQueryImpl implements PermissionQuery {

    @Override
    public void checkPermissions(Context context, MultiPermissionsListener listener, String... permissions) {
        PermissionsController.checkPermissionsWithListener(context, listener, permissions);
    }
}

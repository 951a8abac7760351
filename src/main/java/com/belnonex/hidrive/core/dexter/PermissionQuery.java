/*
 * Contract for checking permissions and reporting through a MultiPermissionsListener.
 */
package com.belnonex.hidrive.core.dexter;

import android.content.Context;

public interface PermissionQuery {
    void checkPermissions(Context context, MultiPermissionsListener listener, String... permissions);
}

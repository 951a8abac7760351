/*
 * Checks Android runtime permissions and, for any not yet granted, either asks through Dexter
 * directly or first shows an explanation dialog. In that dialog, OK starts the Dexter request and
 * Cancel reports a denial. Permissions that are already granted go straight to the listener's
 * granted callback on the calling thread, and no request is made. Calls for several permissions
 * first narrow the set to the denied ones, so only those reach Dexter. All calls share one static
 * Dialog reference, and showing a new dialog first dismisses the previous one through
 * hidePermissionRequestDialog.
 */
package com.belnonex.hidrive.core.dexter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.belnonex.hidrive.core.interfaces.actions.Action;

import java.util.ArrayList;
import java.util.List;

public class PermissionsController {
    private final static String TAG = PermissionsController.class.getSimpleName();
    /**
     * The latest explanation dialog, kept static so hidePermissionRequestDialog can reach it from
     * any caller; it keeps the Context it was built with until it is cleared.
     */
    private static Dialog dialog;

    private PermissionsController() {
        // Throwing here stops instantiation even through reflection, since every member is static.
        throw new AssertionError();
    }

    public static void checkPermissionWithListener(Context context, PermissionListener permissionListener, String permission) {
        if (isPermissionGranted(context, permission)) {
            // No request was made, so there is no Dexter response to pass and listeners must
            // accept null here.
            permissionListener.onPermissionGranted(null);
        } else {
            requestPermissionWithListener(context, permissionListener, permission);
        }
    }

    private static void requestPermissionWithListener(Context context, PermissionListener permissionListener, String permission) {
        // Dexter shows the system prompt for this one permission and sends the result to
        // permissionListener.
        Dexter.withContext(context)
                .withPermission(permission)
                .withListener(permissionListener)
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        // Request errors are only logged, and this handler sends nothing to
                        // permissionListener.
                        Log.e(TAG, "Failed to request " + permission + ": " + error.name());
                    }
                })
                .check();
    }

    public static void checkPermissionsWithListener(Context context, MultiPermissionsListener permissionListener, String... permissions) {
        // Example: with camera granted and storage denied, only storage is requested; if both are
        // granted, onPermissionGranted runs and nothing is requested.
        List<String> deniedPermissions = filterDeniedPermissions(context, permissions);
        if (deniedPermissions.isEmpty()) {
            permissionListener.onPermissionGranted();
        } else {
            requestPermissionsWithListener(context, permissionListener, deniedPermissions);
        }
    }

    private static List<String> filterDeniedPermissions(Context context, String... permissions) {
        // Keeps the input order and any duplicates; empty varargs give an empty list, which
        // callers treat as all granted.
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (!isPermissionGranted(context, permission)) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    private static void requestPermissionsWithListener(Context context, MultiPermissionsListener permissionListener, List<String> permissions) {
        Dexter.withContext(context)
                .withPermissions(permissions)
                .withListener(permissionListener)
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Log.e(TAG, "Failed to request " + permissions + ": " + error.name());
                    }
                })
                .check();
    }

    public static void checkPermissionWithDialog(final Context context, String title, String message, final PermissionListener permissionListener, final String permission) {
        if (!isPermissionGranted(context, permission)) {
            createAndShowPermissionRequestDialog(context, title, message, new Action() {
                @Override
                public void execute() {
                    requestPermissionWithListener(context, permissionListener, permission);
                }
            }, new Action() {
                @Override
                public void execute() {
                    // Declining the dialog produces a denial without asking the system; false
                    // marks it as not permanently denied.
                    permissionListener.onPermissionDenied(new PermissionDeniedResponse(new PermissionRequest(permission), false));
                }
            });
        } else {
            permissionListener.onPermissionGranted(null);
        }
    }

    public static void checkPermissionsWithDialog(final Context context, String title, String message, final String... permissions) {
        // With no-op callbacks, the result of both the dialog and the request is dropped.
        checkPermissionsWithDialog(context, title, message, new MultiPermissionsListener() {
            @Override
            public void onPermissionGranted() {
            }

            @Override
            public void onPermissionDeny() {
            }
        }, permissions);
    }

    public static void checkPermissionsWithDialog(final Context context, String title, String message, final MultiPermissionsListener permissionsListener, final String... permissions) {
        // The denied list is fixed at this point, so OK later requests exactly this list even if
        // grants changed while the dialog was open.
        final List<String> deniedPermissions = filterDeniedPermissions(context, permissions);
        if (!deniedPermissions.isEmpty()) {
            createAndShowPermissionRequestDialog(context, title, message, new Action() {
                @Override
                public void execute() {
                    requestPermissionsWithListener(context, permissionsListener, deniedPermissions);
                }
            }, new Action() {
                @Override
                public void execute() {
                    permissionsListener.onPermissionDeny();
                }
            });
        } else {
            permissionsListener.onPermissionGranted();
        }
    }

    public static void hidePermissionRequestDialog() {
        // Only a dialog that is showing is dismissed and forgotten.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private static void createAndShowPermissionRequestDialog(Context context, String title, String message, final Action onOkButtonClick,
                                                             final Action onCancelButtonClick) {
        // Closes any earlier dialog so that at most one tracked dialog is on screen.
        hidePermissionRequestDialog();
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // dismiss() does not fire the cancel listener, so the cancel action runs
                        // only once per click.
                        dialog.dismiss();
                        onCancelButtonClick.execute();
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onOkButtonClick.execute();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Back press or an outside touch cancels the dialog, and this is handled
                        // the same as pressing Cancel.
                        onCancelButtonClick.execute();
                    }
                })
                .show();
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isAllPermissionsGranted(Context context, List<String> permissions) {

        for (String permission : permissions) {
            // Stops at the first missing permission; an empty list returns true.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}

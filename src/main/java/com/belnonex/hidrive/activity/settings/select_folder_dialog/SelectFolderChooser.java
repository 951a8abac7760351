/*
 * Opens the system folder-tree picker and passes the picked tree URI to a callback. A one-shot
 * lifecycle listener is registered on the activity before the picker starts, because results only
 * arrive through that listener. On a successful result it takes a persistable read grant, so later
 * runs can still access the folder, and then calls the callback. The listener removes itself after
 * the first result it receives, and it is also removed right away if no picker app exists.
 */
package com.belnonex.hidrive.activity.settings.select_folder_dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.syvera.general.actions.ParamAction;
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;
import com.belnonex.hidrive.core.base.spyableactivity.ActivityLifecycleListener;
import com.belnonex.hidrive.core.base.spyableactivity.BasicActivityLifecycleListener;

class SelectFolderChooser {

    public static void startDirectoryPicker(BaseSpyableActivity activity, ParamAction<Uri> onFolderChoosed) {
        ActivityLifecycleListener listener = createActivityListener(activity,onFolderChoosed);
        try {
            activity.registerActivityLifecycleListener(listener);
            // Request code 2004 must match the check in the listener. EXTRA_LOCAL_ONLY asks the
            // picker to offer only local documents.
            activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                    .setFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                    .putExtra(Intent.EXTRA_LOCAL_ONLY, true), 2004);
        } catch (ActivityNotFoundException ex) {
            // No picker activity exists, so no result will ever come; the listener is dropped so
            // it does not linger on the activity.
            activity.unregisterActivityLifecycleListener(listener);
            Log.w(SelectFolderChooser.class.getSimpleName(),ex);
        }
    }


    private static ActivityLifecycleListener createActivityListener( BaseSpyableActivity activity,ParamAction<Uri> onFolderChoosed) {
        return new BasicActivityLifecycleListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                // A cancelled pick, or a result for another request code, skips the callback but
                // still falls through to unregistration.
                if (resultCode == Activity.RESULT_OK && requestCode == 2004) {
                    Uri treeUri = data.getData();
                    activity.getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    onFolderChoosed.execute(treeUri);
                }
                // Runs for every result delivered to this listener, whatever the code, so each
                // picker launch registers exactly one listener.
                activity.unregisterActivityLifecycleListener(this);
            }
        };
    }
}

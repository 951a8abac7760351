/*
 * Opens the system directory picker with ACTION_OPEN_DOCUMENT_TREE. The chosen tree arrives in the
 * activity's onActivityResult under requestCode, so the activity must handle that code.
 */
package com.belnonex.hidrive.actions.interaction_flow;

import android.app.Activity;
import android.content.Intent;

import com.belnonex.hidrive.core.interfaces.actions.Action;

public class OpenInternalFileBrowserAction implements Action {

    private final Activity activity;
    private final int requestCode;

    public OpenInternalFileBrowserAction(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void execute() {
        activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), requestCode);
    }
}

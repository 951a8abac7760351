package com.belnonex.hidrive.core.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.belnonex.hidrive.core.interfaces.actions.Action;

/**
 * Opens the system settings page of this app, e.g. so that the user can grant a permission.
 */
public class OpenSettingsAction implements Action {

    private final Context context;

    public OpenSettingsAction(Context context) {
        this.context = context;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

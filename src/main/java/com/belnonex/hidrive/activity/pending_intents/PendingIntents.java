/*
 * Builds pending intents that reopen the app at a given tab or simply bring it up. Each public
 * method names a boolean extra, and createResultIntent wraps the target intent with that extra and
 * with activity flags. getTargetIntent decides at that moment whether the target is MainActivity
 * or the data protection screen that leads on to it.
 */
package com.belnonex.hidrive.activity.pending_intents;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.belnonex.hidrive.activity.MainActivity;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.data_protection.DataProtectionActivity;

public final class PendingIntents {

    private final Context context;

    public PendingIntents(Context context) {
        this.context = context;
    }

    public PendingIntent createOpenUploadIntent() {
        return createResultIntent("SHOW_UPLOAD_TAB");
    }

    public PendingIntent createOpenBackupsIntent() {
        return createResultIntent("SHOW_BACKUPS_TAB");
    }

    public PendingIntent createOpenAppIntent() {
        return createResultIntent("OPEN_APP");
    }

    public PendingIntent createOpenFavouriteIntent() {
        return createResultIntent("SHOW_FAVOURITES_TAB");
    }

    /**
     * For imports into albums. The albums have no tab that MainActivity could open, so this opens
     * the app as it was.
     */
    public PendingIntent createOpenAlbumsIntent() {
        return createOpenAppIntent();
    }

    private PendingIntent createResultIntent(String extraName) {
        return PendingIntent.getActivity(context,
                (int) System.currentTimeMillis(),
                getTargetIntent()
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(extraName, true),
                PendingIntent.FLAG_UPDATE_CURRENT);
}

    private Intent getTargetIntent() {
        if (PreferenceSettingsManager.dataProtectionHasBeenProceed()){
            return MainActivity.createIntent(context);
        } else {
            return DataProtectionActivity.createIntentToMainActivity(context);
        }
    }
}

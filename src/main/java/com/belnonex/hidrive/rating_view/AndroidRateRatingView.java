/*
 * Shows the AppRate library's rating prompt with the app's own title and message strings and no
 * "later" button.
 */
package com.belnonex.hidrive.rating_view;

import android.app.Activity;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;

import hotchemi.android.rate.AppRate;

public class AndroidRateRatingView implements RatingView {

    @Inject
    public AndroidRateRatingView(){
    }

    @Override
    public void show(Activity context) {
        AppRate.with(context)
                .setTitle(R.string.rate_dialog_title)
                .setMessage(R.string.rate_dialog_message)
                .setShowLaterButton(false)
                .monitor();
        // monitor() runs first so that AppRate records this launch before it checks its conditions
        // for showing the dialog.
        AppRate.showRateDialogIfMeetsConditions(context);
    }
}

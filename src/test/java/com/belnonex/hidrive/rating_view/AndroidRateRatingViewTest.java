package com.belnonex.hidrive.rating_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.belnonex.hidrive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.TimeUnit;

/**
 * The rating prompt that MainActivity shows through RatingView: not on a fresh install, and with
 * the app's own title and message and no "later" button once the app has been used long enough.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AndroidRateRatingViewTest {

    @Test
    public void promptAppearsOnlyAfterEnoughDaysAndLaunches() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RatingView ratingView = new AndroidRateRatingView();

        ratingView.show(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // As the rate library counts them: installed a month ago, started twenty times.
        activity.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit()
                .putLong("android_rate_install_date", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(30))
                .putInt("android_rate_launch_times", 20)
                .commit();
        ratingView.show(activity);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ShadowAlertDialog shadow = org.robolectric.Shadows.shadowOf(dialog);
        assertEquals(activity.getString(R.string.rate_dialog_title), shadow.getTitle().toString());
        assertEquals(activity.getString(R.string.rate_dialog_message), shadow.getMessage().toString());
        Button later = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(later == null || later.getVisibility() != View.VISIBLE);
    }
}

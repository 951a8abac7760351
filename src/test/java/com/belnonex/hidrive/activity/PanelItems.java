package com.belnonex.hidrive.activity;

import static com.belnonex.hidrive.activity.MainScreenTaps.frames;
import static com.belnonex.hidrive.activity.MainScreenTaps.shows;
import static com.belnonex.hidrive.activity.MainScreenTaps.tap;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonex.hidrive.R;

/** Opens a tab of the main screen as a user does: the menu button, then the item of the panel. */
public final class PanelItems {

    private PanelItems() {
    }

    public static void open(SignedInApp signedIn, String item) {
        signedIn.main.findViewById(R.id.ibMenu).performClick();
        frames(signedIn.main);
        View panel = signedIn.main.findViewById(R.id.navigationPanel);
        // The host's screen is small: the user scrolls the panel's list down until the item shows.
        RecyclerView items = signedIn.main.findViewById(R.id.rvNavigationItems);
        for (int i = 0; !shows(panel, item) && i < items.getAdapter().getItemCount(); i++) {
            items.scrollToPosition(i);
            frames(signedIn.main);
        }
        tap(panel, item);
        // The screens switch, and the panel closes, as the display draws them.
        frames(signedIn.main);
        signedIn.host.settle();
    }
}

package com.belnonex.hidrive.activity;

import static com.belnonex.hidrive.activity.MainScreenTaps.frames;
import static com.belnonex.hidrive.activity.MainScreenTaps.shows;
import static com.belnonex.hidrive.activity.MainScreenTaps.tap;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonex.hidrive.R;

/** Opens a tab of the main screen as a user does: the menu button, then the item of the panel. */
public final class PanelItems {

    private PanelItems() {
    }

    public static void open(SignedInApp signedIn, String item) {
        View panel = show(signedIn.main, item);
        tap(panel, item);
        // The screens switch, and the panel closes, as the display draws them.
        frames(signedIn.main);
        signedIn.host.settle();
    }

    /** Opens the panel with the menu button, down to where it shows the item, and returns it. */
    public static View show(Activity main, String item) {
        main.findViewById(R.id.ibMenu).performClick();
        frames(main);
        View panel = main.findViewById(R.id.navigationPanel);
        // The host's screen is small: the user scrolls the panel's list down until the item shows.
        RecyclerView items = main.findViewById(R.id.rvNavigationItems);
        for (int i = 0; !shows(panel, item) && i < items.getAdapter().getItemCount(); i++) {
            items.scrollToPosition(i);
            frames(main);
        }
        return panel;
    }
}

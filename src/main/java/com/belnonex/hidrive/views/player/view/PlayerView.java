package com.belnonex.hidrive.views.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The screen of a player, started and stopped with the activity that shows it.
 */
public abstract class PlayerView extends FrameLayout {

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void onStart();

    public abstract void onStop();
}

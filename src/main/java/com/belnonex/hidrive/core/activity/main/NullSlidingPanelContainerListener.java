/*
 * Null-object listener whose three callbacks do nothing, used as the default in place of a real
 * listener.
 */
package com.belnonex.hidrive.core.activity.main;

import android.view.View;

import com.belnonex.hidrive.core.activity.main.interfaces.SlidingPanelContainerListener;

public class NullSlidingPanelContainerListener implements SlidingPanelContainerListener {
    public static NullSlidingPanelContainerListener INSTANCE = new NullSlidingPanelContainerListener();

    /**
     * Private, so INSTANCE is the only object of this class.
     */
    private NullSlidingPanelContainerListener(){

    }

    @Override
    public void onClosed(View view) {

    }

    @Override
    public void onSlide(View view, float v) {

    }

    @Override
    public void onOpened(View view) {

    }
}

/*
 * A SlidingPaneLayout that lets a drag open the closed pane only if the touch began within an edge
 * zone on the left. For drags that start further out, it hands the parent a cancel event instead
 * of the move, so the pane does not begin sliding. While the pane is open, every event gets the
 * default handling.
 */
package com.belnonex.hidrive.views.navigationpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.belnonex.hidrive.R;

public class CrossFadeSlidingPaneLayout extends SlidingPaneLayout {
    private float mInitialMotionX;
    private float mEdgeSlop;

    public CrossFadeSlidingPaneLayout(Context context) {
        this(context, null);
    }

    public CrossFadeSlidingPaneLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrossFadeSlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Both terms are in pixels: the scaled system edge slop plus the panel item size. For
        // example, a slop of 24 plus an item of 72 gives a 96 px zone.
        mEdgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop()
                + context.getResources().getDimension(R.dimen.navigation_panel_item_size);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN:
                // Updated on each down event so that later moves compare against where the gesture
                // began.
                mInitialMotionX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                // The !isOpen() check means an open pane still handles drags normally and can be
                // closed from anywhere.
                if (mInitialMotionX > mEdgeSlop && !isOpen()) {
                    // Capture the event but clear slidingpanelayout default functionality
                    MotionEvent cacelEvent = MotionEvent.obtain(ev);
                    // A copy is altered so the original event passed in is left as it was.
                    cacelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    // Now make parent behave like ACTION_CANCEL which will cause it to reload InitialX
                    return super.onInterceptTouchEvent(cacelEvent);
                }
        }

        // Make parent behave normally
        return super.onInterceptTouchEvent(ev);
    }
}

/*
 * Single shared provider that gives back the empty animation resource for every request, whatever
 * positions are passed.
 */
package com.sellalin.zuzik.navigationview.list;

import com.sellalin.zuzik.navigationview.R;

public class EmptyAnimationProvider implements AnimationProvider {

    public static final EmptyAnimationProvider INSTANCE = new EmptyAnimationProvider();

    /**
     * Private, so callers share INSTANCE instead of creating their own.
     */
    private EmptyAnimationProvider() {
    }

    @Override
    public int singleViewAppearingAnimationResId() {
        return R.anim.animation_empty;
    }

    @Override
    public int singleViewDisappearsAnimationResId() {
        return R.anim.animation_empty;
    }

    @Override
    public AnimationBundle switchingBetweenViewsAnimationBundle(int from, int to) {
        return AnimationBundle.empty();
    }
}

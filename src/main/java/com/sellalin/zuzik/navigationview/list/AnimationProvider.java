/*
 * Supplies animation resources for one view appearing, one view disappearing, or a switch between
 * two list positions.
 */
package com.sellalin.zuzik.navigationview.list;

import androidx.annotation.AnimRes;

public interface AnimationProvider {

    @AnimRes
    int singleViewAppearingAnimationResId();

    @AnimRes
    int singleViewDisappearsAnimationResId();

    AnimationBundle switchingBetweenViewsAnimationBundle(int from, int to);
}

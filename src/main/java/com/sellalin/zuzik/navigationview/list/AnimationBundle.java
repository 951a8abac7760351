/*
 * Pairs the animation resource for the view that leaves with the one for the view that arrives, so
 * both play during a single switch.
 */
package com.sellalin.zuzik.navigationview.list;

import androidx.annotation.AnimRes;

import com.sellalin.zuzik.navigationview.R;

public class AnimationBundle {

    /**
     * Both slots point to the same empty animation resource.
     */
    public static AnimationBundle empty() {
        return new AnimationBundle(R.anim.animation_empty, R.anim.animation_empty);
    }

    @AnimRes
    final int oldViewAnimationResId;

    @AnimRes
    final int newViewAnimationResId;

    public AnimationBundle(@AnimRes int oldViewAnimationResId, @AnimRes int newViewAnimationResId) {
        this.oldViewAnimationResId = oldViewAnimationResId;
        this.newViewAnimationResId = newViewAnimationResId;
    }
}

/*
 * Abstracts showing a rating prompt from an Activity.
 */
package com.belnonex.hidrive.rating_view;

import android.app.Activity;

public interface RatingView {

    void show(Activity context);
}

/*
 * ViewPager for a picture gallery that lets a LoadablePicturePreview page decide whether it takes
 * a horizontal drag.
 */
package com.belnonex.hidrive.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.belnonex.hidrive.activity.pictureviewer.loadablepreview.LoadablePicturePreview;

public class GalleryViewPager extends ViewPager {

    public GalleryViewPager(final Context context) {
        super(context);
    }

    public GalleryViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(final View v, final boolean checkV, final int dx, final int x, final int y) {
        // For a preview, its own canScroll(dx) answer is returned directly, so a true value keeps
        // the pager from turning the page. Other views use ViewPager's default check.
        if (v instanceof LoadablePicturePreview) {
            return ((LoadablePicturePreview) v).canScroll(dx);
        }

        return super.canScroll(v, checkV, dx, x, y);
    }
}

/*
 * Draws a horizontal divider under every child currently attached to a RecyclerView. The drawable
 * is loaded once in the constructor and reused for every row. Because onDrawOver runs after the
 * items are drawn, the divider is painted on top of the row content. It spans from the list's left
 * padding to its width minus the right padding.
 */
package com.belnonex.hidrive.views.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonex.hidrive.R;

public class SearchHistoryDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public SearchHistoryDividerItemDecoration(final Context context) {

        mDivider = ContextCompat.getDrawable(context, R.drawable.shape_divider);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            // The divider starts below the row's bottom margin and is as tall as the drawable's
            // intrinsic height; e.g. a child bottom of 200, a margin of 8 and a height of 2 give
            // bounds from 208 to 210.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}

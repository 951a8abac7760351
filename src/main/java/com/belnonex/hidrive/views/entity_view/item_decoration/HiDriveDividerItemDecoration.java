/*
 * Draws a divider drawable beneath every child currently attached to a RecyclerView, using the
 * list's horizontal padding plus an extra left inset read from a dimension resource.
 */
package com.belnonex.hidrive.views.entity_view.item_decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonex.hidrive.R;

public class HiDriveDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final int leftPadding;

    public HiDriveDividerItemDecoration(Context context) {
        mDivider = ContextCompat.getDrawable(context, R.drawable.shape_divider);
        leftPadding = context.getResources().getDimensionPixelSize(R.dimen.file_view_divider_padding);
    }

    /**
     * onDrawOver runs after the children are drawn, so each divider paints on top of item content
     * rather than behind it.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The divider spans from the padded left edge plus leftPadding to the padded right edge.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Each divider starts just past the child's bottom margin and is as tall as the
            // drawable's intrinsic height; for example, bottom 200, margin 4 and intrinsic height
            // 2 give vertical bounds 204 to 206.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left + leftPadding, top, right, bottom);
            mDivider.draw(c);
        }
    }
}

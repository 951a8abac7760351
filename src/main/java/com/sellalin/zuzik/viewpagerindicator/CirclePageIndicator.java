/*
 * Draws a centred row of outlined circles, one per adapter page, plus a filled circle placed at
 * currentPage plus the scroll fraction, so it slides between the outlines. setViewPager supplies
 * the pager and the starting page, and the three page-change callbacks update currentPage and
 * pageOffset and redraw. onMeasure sizes the view from the same radius, with circle centres four
 * radii apart.
 */
package com.sellalin.zuzik.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of circles, one per page of the view pager, centred in the view; the filled circle
 * follows the current page while it is being scrolled. The owner passes the pager's page events
 * on to this view.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint pageStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;
    private float pageOffset;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        final float density = context.getResources().getDisplayMetrics().density;
        // Radius is 3dp in pixels, e.g. density 2 gives 6 px; the outline stroke is 1dp.
        radius = 3 * density;
        pageStrokePaint.setStyle(Paint.Style.STROKE);
        pageStrokePaint.setStrokeWidth(density);
        pageStrokePaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        this.currentPage = viewPager.getCurrentItem();
        this.pageOffset = 0;
        invalidate();
    }

    /**
     * No pager or no adapter counts as zero pages, which measures only the padding and draws
     * nothing.
     */
    private int getPageCount() {
        if (viewPager == null) {
            return 0;
        }
        final PagerAdapter adapter = viewPager.getAdapter();
        return adapter != null ? adapter.getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getPageCount();
        // Width is count diameters plus count-1 gaps of one diameter, plus 1 against truncation;
        // e.g. 3 pages at radius 6 give 36 + 24 + 1 = 61 px plus padding. resolveSize lets the
        // parent's spec cap or replace it.
        final int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * radius * 2 + 1);
        final int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Centre spacing of four radii matches the diameter plus the gap used in onMeasure.
        final float step = radius * 4;
        final float rowWidth = (count - 1) * step;
        // startX is the first circle's centre, chosen so the span from the first to the last
        // centre is centred in the content area; e.g. width 100, no padding, 3 pages, radius 6:
        // rowWidth 48, startX 26.
        final float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
        final float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * step, centerY, radius, pageStrokePaint);
        }
        // With offset 0.5 from page 1, the fill sits midway between circles 1 and 2.
        canvas.drawCircle(startX + (currentPage + pageOffset) * step, centerY, radius, fillPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, ViewPager reports the left-hand page as position and the fraction toward
        // the next page as the offset.
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        pageOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Once scrolling settles, the fill snaps onto currentPage and drops any leftover offset.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            pageOffset = 0;
            invalidate();
        }
    }
}

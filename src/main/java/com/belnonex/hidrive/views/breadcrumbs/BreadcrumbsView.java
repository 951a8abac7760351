/*
 * The children of tabsLayout alternate crumb, separator, crumb, so page n sits at child index 2n.
 * notifyDataSetChanged rebuilds this row from the pager's adapter, and selectTab relies on that
 * layout both to dim crumbs and to scroll. setViewPager moves the page listener from the old pager
 * to the new one and then rebuilds. Page swipes then keep the highlight in step, and taps go to
 * clickOnTabAtPositionAction with the page position.
 */
package com.belnonex.hidrive.views.breadcrumbs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belnonex.hidrive.core.interfaces.actions.ParamAction;

/**
 * A row of breadcrumbs, one for each page of a ViewPager (the folders of a path), titled by the
 * adapter's page titles and joined by separators. The crumb of the current page is fully opaque and
 * scrolled into view; a tap on a crumb is reported with its position.
 */
public class BreadcrumbsView extends HorizontalScrollView {

    private static final String SEPARATOR = "\u203A";
    private static final float TEXT_SIZE_SP = 14f;
    /**
     * Alpha of every crumb but the selected one; separators are never dimmed.
     */
    private static final float INACTIVE_ALPHA = 0.6f;
    private static final int PADDING_DP = 8;

    private final LinearLayout tabsLayout;
    private ViewPager viewPager;
    /**
     * May be null, in which case taps on crumbs do nothing.
     */
    private ParamAction<Integer> clickOnTabAtPositionAction;
    private Typeface typeface = Typeface.DEFAULT;
    private int typefaceStyle = Typeface.NORMAL;

    /**
     * Moves the highlight whenever the pager changes page.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public BreadcrumbsView(Context context) {
        this(context, null);
    }

    public BreadcrumbsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the row to fill the view when the crumbs are narrower than the view.
        setFillViewport(true);
        tabsLayout = new LinearLayout(context);
        tabsLayout.setOrientation(LinearLayout.HORIZONTAL);
        tabsLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(tabsLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        // Detached from the old pager, so its page changes no longer move this row.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageChangeListener);
        }
        // Rebuilds at once; with a null pager the row ends up empty.
        notifyDataSetChanged();
    }

    public void clearTabsAndViewPager() {
        setViewPager(null);
    }

    public void setClickOnTabAtPositionAction(ParamAction<Integer> action) {
        this.clickOnTabAtPositionAction = action;
    }

    public void setTypeface(Typeface typeface, int style) {
        this.typeface = typeface;
        this.typefaceStyle = style;
        // Separators are TextViews too, so they change typeface along with the crumbs. Views
        // created later take the stored typeface in createTextView.
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            View child = tabsLayout.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface, style);
            }
        }
    }

    /**
     * Rebuilds the crumbs from the pages the adapter has now.
     */
    public void notifyDataSetChanged() {
        tabsLayout.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        // With no pager or no adapter, the row stays empty after the removal above.
        if (adapter == null) {
            return;
        }
        for (int position = 0; position < adapter.getCount(); position++) {
            // A separator goes before every crumb but the first. Example: 3 pages give 5 children,
            // and page 2 is child 4.
            if (position > 0) {
                tabsLayout.addView(createTextView(SEPARATOR));
            }
            CharSequence title = adapter.getPageTitle(position);
            // A missing title gives an empty crumb, which still keeps its slot, so the index math
            // stays right.
            TextView tab = createTextView(title == null ? "" : title);
            // A final copy for the listener, which must not see later values of the loop variable.
            final int tabPosition = position;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action is read at tap time, so one set after the rebuild still applies.
                    if (clickOnTabAtPositionAction != null) {
                        clickOnTabAtPositionAction.execute(tabPosition);
                    }
                }
            });
            tabsLayout.addView(tab);
        }
        // Highlights the pager's current page in the new row.
        selectTab(viewPager.getCurrentItem());
    }

    private TextView createTextView(CharSequence text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        textView.setTypeface(typeface, typefaceStyle);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // Converts 8 dp to pixels; at a density of 2 that is 16 px on each side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_DP,
                getResources().getDisplayMetrics());
        textView.setPadding(padding, 0, padding, 0);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return textView;
    }

    /**
     * Crumbs sit at the even child indexes, separators at the odd ones.
     */
    private void selectTab(int position) {
        final int selectedChild = position * 2;
        // Stepping by 2 visits only crumbs.
        for (int i = 0; i < tabsLayout.getChildCount(); i += 2) {
            tabsLayout.getChildAt(i).setAlpha(i == selectedChild ? 1f : INACTIVE_ALPHA);
        }
        // Skips scrolling when the position has no crumb, e.g. an empty adapter with current item
        // 0 gives child index 0 against a count of 0.
        if (selectedChild < tabsLayout.getChildCount()) {
            final View selected = tabsLayout.getChildAt(selectedChild);
            // Deferred with post, so the scroll runs later on the UI thread rather than in the
            // middle of the rebuild.
            post(new Runnable() {
                @Override
                public void run() {
                    // Scrolls so the crumb's right edge meets the view's right edge, clamped at 0.
                    // Example: right edge 900 and width 600 scroll to 300; right edge 400 stays at
                    // 0.
                    smoothScrollTo(Math.max(0, selected.getRight() - getWidth()), 0);
                }
            });
        }
    }
}

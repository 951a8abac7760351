/*
 * A base PagerAdapter that turns a list of slides into pages. Subclasses build each page through
 * getItemView, and the adapter adds that page to the container and uses the view itself as the
 * page key. A null slide list counts as zero pages.
 */
package com.belnonex.hidrive.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.belnonex.hidrive.core.dal.PagerSlide;

import java.util.List;

public abstract class PagerSlidesAdapter extends PagerAdapter {
    private Context context;
    private int orientation;
    private List<PagerSlide> slides;

    public PagerSlidesAdapter(Context context, int orientation, List<PagerSlide> slides) {
        this.context = context;
        this.orientation = orientation;
        this.slides = slides;
    }

    @Override
    public int getCount() {
        return slides != null ? slides.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The key returned by instantiateItem is the page view, so identity comparison is enough.
        return view == ((View) o);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // getItemView must return something that is also a View, because it is cast and added to
        // the container; any other IPagerItemView throws ClassCastException here.
        IPagerItemView itemView = getItemView(slides.get(position));
        container.addView((View) itemView);
        return itemView;
    }

    /**
     * Called once for each page the pager instantiates, with the slide at that position.
     */
    protected abstract IPagerItemView getItemView(PagerSlide pagerSlide);

    protected Context getContext() {
        return context;
    }

    protected int getOrientation() {
        return orientation;
    }
}

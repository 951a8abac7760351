/*
 * Fills the slide pager with WelcomePagerItemView pages. Each page is built from the slide's image
 * resource for the adapter's orientation, together with the slide's title and description
 * resources.
 */
package com.belnonex.hidrive.adapters;

import android.content.Context;

import com.belnonex.hidrive.core.dal.PagerSlide;
import com.belnonex.hidrive.views.WelcomePagerItemView;

import java.util.List;

public class WelcomeSlidesAdapter extends PagerSlidesAdapter {

    public WelcomeSlidesAdapter(Context context, int orientation, List<PagerSlide> slides) {
        super(context, orientation, slides);
    }

    @Override
    protected IPagerItemView getItemView(PagerSlide pagerSlide) {
        // The orientation is used twice: to choose the slide image resource and as an argument to
        // the view itself.
        return new WelcomePagerItemView(getContext(), pagerSlide.getSlideResourceId(getOrientation()),
                pagerSlide.getTitleResourceId(), pagerSlide.getDescriptionResourceId(), getOrientation());
    }
}

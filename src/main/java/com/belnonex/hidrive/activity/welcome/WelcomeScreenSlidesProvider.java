package com.belnonex.hidrive.activity.welcome;

import com.belnonex.hidrive.core.dal.PagerSlide;

import java.util.List;

/**
 * The intro slides of the welcome screen, in pager order.
 */
public interface WelcomeScreenSlidesProvider {

    List<PagerSlide> getSlides();
}

/*
 * Unchecked error with a fixed message, raised when a layout lacks the ViewPager with id
 * R.id.viewPager.
 */
package com.sellalin.zuzik.navigationview.viewpager.exception;

public class ViewPagerNavigationViewLayoutDoesNotContainViewPagerException extends RuntimeException {

    public ViewPagerNavigationViewLayoutDoesNotContainViewPagerException() {
        super("Layout must contain ViewPager with id R.id.viewPager");
    }
}

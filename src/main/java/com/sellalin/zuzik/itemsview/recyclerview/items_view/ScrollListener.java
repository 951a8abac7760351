/*
 * Declares two no-argument callbacks, one for before a scroll and one for after it.
 */
package com.sellalin.zuzik.itemsview.recyclerview.items_view;

public interface ScrollListener {

    void onBeforeScroll();

    void onAfterScrolled();
}

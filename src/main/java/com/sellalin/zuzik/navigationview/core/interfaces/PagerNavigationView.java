/*
 * A navigation view that can also supply a title string for display.
 */
package com.sellalin.zuzik.navigationview.core.interfaces;

public interface PagerNavigationView extends NavigationView {
    String getDisplayTitle();
}

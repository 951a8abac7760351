/*
 * Builds a display title string for the view identified by a token.
 */
package com.sellalin.zuzik.navigationview.core.interfaces;

public interface NavigationViewTitleFactory {
    String create(Object token);
}

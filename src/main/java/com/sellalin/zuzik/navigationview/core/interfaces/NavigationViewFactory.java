/*
 * Builds the view for a token, given its host and its parent.
 */
package com.sellalin.zuzik.navigationview.core.interfaces;

public interface NavigationViewFactory {
    NavigationView create(Object token, NavigationViewContainer navigationViewContainer, NavigationView parentNavigationView);
}

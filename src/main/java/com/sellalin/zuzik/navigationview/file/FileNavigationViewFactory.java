/*
 * Creates the navigation view for one file path, given its token, container and parent view.
 */
package com.sellalin.zuzik.navigationview.file;

import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;

public interface FileNavigationViewFactory {
    NavigationView create(String path, Object token, NavigationViewContainer container, NavigationView parent);
}

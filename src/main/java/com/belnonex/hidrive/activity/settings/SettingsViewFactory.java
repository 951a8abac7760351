/*
 * Creates SettingsView instances for the navigation framework, each built with the single injected
 * Context and the data, container and parent passed to create.
 */
package com.belnonex.hidrive.activity.settings;

import android.content.Context;

import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewFactory;
import com.google.inject.Inject;

public class SettingsViewFactory implements NavigationViewFactory {
    private final Context context;

    @Inject
    public SettingsViewFactory(Context context) {
        this.context = context;
    }

    /**
     * Builds a new view on each call; nothing is cached.
     */
    @Override
    public NavigationView create(Object data, NavigationViewContainer navigationViewContainer, NavigationView parentNavigationView) {
        return new SettingsView(context, data, navigationViewContainer, parentNavigationView);
    }
}

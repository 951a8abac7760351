/*
 * Builds a new UploadView for each navigation request, passing the injected Context along with the
 * model, container and parent view it receives.
 */
package com.belnonex.hidrive.views.upload;

import android.content.Context;

import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewFactory;
import com.google.inject.Inject;

public class UploadViewFactory implements NavigationViewFactory {
    private final Context context;

    @Inject
    public UploadViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public NavigationView create(Object model, NavigationViewContainer containerView, NavigationView parentView) {
        return new UploadView(context, model, containerView, parentView);
    }
}

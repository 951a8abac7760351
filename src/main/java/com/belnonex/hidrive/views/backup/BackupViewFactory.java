/*
 * Creates the backup screen for the navigation framework: the Context is injected once through the
 * constructor, and each create call returns a new BackupView that receives the caller's inner
 * data, container and nested view unchanged.
 */
package com.belnonex.hidrive.views.backup;

import android.content.Context;

import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewFactory;
import com.google.inject.Inject;

public class BackupViewFactory implements NavigationViewFactory {

    private final Context context;

    @Inject
    public BackupViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public NavigationView create(Object navigationInnerData, NavigationViewContainer navigationViewContainer,
                                 NavigationView nestedNavigationView) {
        return new BackupView(context, navigationInnerData, navigationViewContainer, nestedNavigationView);
    }
}

/*
 * Builds ListNavigationView instances that share one history strategy and one animation provider.
 * Each call to create makes a new view bound to the given token, container and parent.
 */
package com.sellalin.zuzik.navigationview.list;

import android.content.Context;
import android.content.ContextWrapper;

import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewFactory;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewHistoryStrategy;

public class ListNavigationViewFactory implements NavigationViewFactory {
    private final Context context;
    private final NavigationViewHistoryStrategy historyStrategy;
    private final AnimationProvider animationProvider;

    public ListNavigationViewFactory(Context context,
                                     NavigationViewHistoryStrategy historyStrategy,
                                     AnimationProvider animationProvider) {
        // Keeps only the application context of whatever context is passed in, so the factory
        // holds no reference to the caller's own context.
        this.context = new ContextWrapper(context).getApplicationContext();
        this.historyStrategy = historyStrategy;
        this.animationProvider = animationProvider;
    }

    @Override
    public NavigationView create(Object token, NavigationViewContainer navigationViewContainer, NavigationView parentNavigationView) {
        // Each view builds its own NavigationModel from the shared strategy, so views share the
        // strategy object but not their history state.
        return new ListNavigationView(context, token, navigationViewContainer, parentNavigationView, historyStrategy, animationProvider);
    }
}

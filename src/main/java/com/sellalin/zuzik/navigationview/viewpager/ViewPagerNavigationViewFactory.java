package com.sellalin.zuzik.navigationview.viewpager;

import android.content.Context;

import com.sellalin.zuzik.navigationview.core.history_strategy.SaveNavigationViewHistoryStrategy;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewFactory;
import com.sellalin.zuzik.navigationview.viewpager.component.ComponentBuilder;

/**
 * Each created view has its own model; all share the builder's title factory. Pages keep their
 * history, so the pages before the current one can be swiped back to.
 */
public class ViewPagerNavigationViewFactory implements NavigationViewFactory {
    private final Context context;
    private final ComponentBuilder componentBuilder;

    public ViewPagerNavigationViewFactory(Context context, ComponentBuilder componentBuilder) {
        this.context = context;
        this.componentBuilder = componentBuilder;
    }

    @Override
    public NavigationView create(Object token, NavigationViewContainer navigationViewContainer, NavigationView parentNavigationView) {
        return new ViewPagerNavigationView(context, token, navigationViewContainer, parentNavigationView,
                SaveNavigationViewHistoryStrategy.INSTANCE, componentBuilder.getTitleFactory());
    }
}

package com.sellalin.zuzik.navigationview.viewpager.component;

import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewTitleFactory;
import com.sellalin.zuzik.navigationview.core.null_object.DebugTokenNavigationViewTitleFactory;

/**
 * The parts a ViewPagerNavigationView is built with; the page titles default to the tokens.
 */
public class ComponentBuilder {
    private NavigationViewTitleFactory titleFactory = DebugTokenNavigationViewTitleFactory.INSTANCE;

    public ComponentBuilder setTitleFactory(NavigationViewTitleFactory titleFactory) {
        this.titleFactory = titleFactory;
        return this;
    }

    public NavigationViewTitleFactory getTitleFactory() {
        return titleFactory;
    }
}

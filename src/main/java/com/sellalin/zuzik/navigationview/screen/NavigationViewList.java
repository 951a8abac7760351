package com.sellalin.zuzik.navigationview.screen;

import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewFactory;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The screens of a ScreensNavigationViewWrapper, in the order they are set, each with the factory
 * of its view. Setting a token again replaces its factory and keeps its place.
 */
public class NavigationViewList<Token> {
    private final Map<Token, NavigationViewFactory> factories = new LinkedHashMap<Token, NavigationViewFactory>();

    public NavigationViewList<Token> setView(Token token, NavigationViewFactory factory) {
        factories.put(token, factory);
        return this;
    }

    Map<Token, NavigationViewFactory> getFactories() {
        return factories;
    }
}

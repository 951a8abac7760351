/*
 * Stateless title factory shared through INSTANCE; the private constructor allows no other
 * instance.
 */
package com.sellalin.zuzik.navigationview.core.null_object;

import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewTitleFactory;

/**
 * Shows the token itself as the title.
 */
public class DebugTokenNavigationViewTitleFactory implements NavigationViewTitleFactory {

    public static final DebugTokenNavigationViewTitleFactory INSTANCE = new DebugTokenNavigationViewTitleFactory();

    private DebugTokenNavigationViewTitleFactory() {
    }

    @Override
    public String create(Object token) {
        // String.valueOf gives the text "null" for a null token instead of throwing, and otherwise
        // uses the token's toString.
        return String.valueOf(token);
    }
}

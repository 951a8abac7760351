/*
 * Wraps two view factories and returns the first factory's view on the first create call, then the
 * second factory's view on every later call. The flag is per instance, so a shared instance gives
 * the first-time view only to its very first caller.
 */
package com.belnonex.hidrive.views.entity_view.placeholder_view_factory;

import android.content.Context;
import android.view.View;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ViewFactory;

public class FirstTimeOrDefaultViewPlaceholderFactory implements ViewFactory {

    private final ViewFactory firstTimePlaceholderFactory;
    private final ViewFactory placeholderFactory;
    private boolean firstTime = true;

    public FirstTimeOrDefaultViewPlaceholderFactory(ViewFactory firstTimePlaceholderFactory, ViewFactory placeholderFactory) {
        this.firstTimePlaceholderFactory = firstTimePlaceholderFactory;
        this.placeholderFactory = placeholderFactory;
    }

    @Override
    public View create(Context context) {
        if (firstTime) {
            // The flag is cleared before delegating, so even if the first factory throws, later
            // calls go to the default factory.
            firstTime = false;
            return firstTimePlaceholderFactory.create(context);
        } else {
            return placeholderFactory.create(context);
        }
    }
}

/*
 * Resolves string resource ids by delegating to the Android Context that Guice passes to the
 * constructor.
 */
package com.belnonex.hidrive.bll.clipboard.message_factory.resource_provider;

import android.content.Context;

import com.google.inject.Inject;

public class StringResourceProviderImpl implements StringResourceProvider {

    private final Context context;

    @Inject
    public StringResourceProviderImpl(Context context) {
        this.context = context;
    }

    @Override
    public String getString(int resId) {
        // Context.getString throws Resources.NotFoundException for an id it does not know.
        return context.getString(resId);
    }
}

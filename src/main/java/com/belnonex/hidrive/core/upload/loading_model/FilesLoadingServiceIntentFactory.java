/*
 * Builds an explicit Intent that targets the configured FilesService subclass from the given
 * context. A fresh Intent is created on every call.
 */
package com.belnonex.hidrive.core.upload.loading_model;

import android.content.Context;
import android.content.Intent;

public class FilesLoadingServiceIntentFactory implements FilesLoadingIntentFactory {
    private final Class<? extends FilesService> serviceClass;
    private final Context context;

    public FilesLoadingServiceIntentFactory(Context context, Class<? extends FilesService> serviceClass) {
        this.serviceClass = serviceClass;
        this.context = context;
    }

    @Override
    public Intent create() {
        return new Intent(context, serviceClass);
    }
}

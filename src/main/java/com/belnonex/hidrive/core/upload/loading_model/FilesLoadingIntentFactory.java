/*
 * Supplies an Intent; FilesLoadingServiceModel binds its service with it.
 */
package com.belnonex.hidrive.core.upload.loading_model;

import android.content.Intent;

public interface FilesLoadingIntentFactory {
    Intent create();
}

/*
 * Starts the Gallero SDK with a logger, a license key and OCR language data, and reports its
 * license and init state. init must run before the other checks mean anything; isLicenseValid goes
 * through a provider instead of this class.
 */
package com.dorrero.develop.scanbotlibrary;

import android.app.Application;
import android.util.Log;

import com.dorrero.develop.scanbotlibrary.logger.LoggerProvider;

import io.gallero.sdk.GalleroSDKInitializer;

public final class GalleroInitializer {

    private GalleroInitializer() {}

    public static void init(Application application, String licenseKey, LoggerProvider loggerProvider) {
        // Any RuntimeException from the builder chain is logged and swallowed, so callers learn of
        // a failure only through isInitialized.
        try {
            new GalleroSDKInitializer()
                    .logger(loggerProvider.provide().logger())
                    .license(application, licenseKey)
                    .prepareOCRLanguagesBlobs(true)
                    .initialize(application);
        } catch (RuntimeException e) {
            // String.valueOf turns a null message into the text "null" for the log line.
            Log.e(GalleroInitializer.class.getSimpleName(), String.valueOf(e.getMessage()), e);
        }
    }

    public static boolean isLicenseValid(GalleroSDKProvider galleroSDKProvider) {
        // Asks the provider's SDK instance about the license.
        return galleroSDKProvider.get().isLicenseValid();
    }

    public static boolean isInitialized() {
        return GalleroSDKInitializer.isInitialized();
    }
}

/*
 * Supplies the SapManager for injection: each get() returns the result of
 * SapSingleton.getInstance(), so every caller receives whatever that accessor hands back.
 */
package io.gallero.sdk.sap;

import android.app.Application;

import io.gallero.sap.SapManager;
import io.gallero.sdk.security.SapSingleton;

import javax.inject.Inject;
import javax.inject.Provider;

public class SapManagerProvider implements Provider<SapManager> {

    private final Application application;

    @Inject
    public SapManagerProvider(Application application) {
        this.application = application;
    }

    @Override
    public SapManager get() {
        return SapSingleton.getInstance();
    }
}

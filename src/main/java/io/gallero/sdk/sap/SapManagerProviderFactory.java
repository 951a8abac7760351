/*
 * Creates SapManagerProvider objects for Dagger from an Application provider. get() pulls one
 * Application and passes it to newSapManagerProvider, so every call yields a new
 * SapManagerProvider. The static create and newSapManagerProvider let callers build the factory or
 * a provider without going through get().
 */
package io.gallero.sdk.sap;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SapManagerProviderFactory implements Factory<SapManagerProvider> {
  private final Provider<Application> applicationProvider;

  public SapManagerProviderFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SapManagerProvider get() {
    return provideSapManagerProvider(applicationProvider);
  }

  public static SapManagerProviderFactory create(Provider<Application> applicationProvider) {
    return new SapManagerProviderFactory(applicationProvider);
  }

  public static SapManagerProvider provideSapManagerProvider(
      Provider<Application> applicationProvider) {
    return newSapManagerProvider(applicationProvider.get());
  }

  public static SapManagerProvider newSapManagerProvider(Application application) {
    return new SapManagerProvider(application);
  }
}

/*
 * Builds CustomPageStorage objects for Dagger from an Application and PageStorageSettings. The
 * stored providers are resolved only inside provideInstance. Every get() therefore asks both
 * providers again and constructs a new CustomPageStorage, and the factory itself keeps no
 * instance.
 */
package io.gallero.sdk.persistence;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CustomPageStorage_Factory implements Factory<CustomPageStorage> {
  private final Provider<Application> applicationProvider;

  private final Provider<PageStorageSettings> pageStorageSettingsProvider;

  /**
   * Only stores the providers. A null provider is not caught here; it fails with
   * NullPointerException when get() first resolves it.
   */
  public CustomPageStorage_Factory(Provider<Application> applicationProvider,
      Provider<PageStorageSettings> pageStorageSettingsProvider) {
    this.applicationProvider = applicationProvider;
    this.pageStorageSettingsProvider = pageStorageSettingsProvider;
  }

  @Override
  public CustomPageStorage get() {
    return provideInstance(applicationProvider, pageStorageSettingsProvider);
  }

  public static CustomPageStorage provideInstance(
      Provider<Application> applicationProvider,
      Provider<PageStorageSettings> pageStorageSettingsProvider) {
    return new CustomPageStorage(applicationProvider.get(), pageStorageSettingsProvider.get());
  }

  public static CustomPageStorage_Factory create(
      Provider<Application> applicationProvider,
      Provider<PageStorageSettings> pageStorageSettingsProvider) {
    return new CustomPageStorage_Factory(applicationProvider, pageStorageSettingsProvider);
  }

  /**
   * Bypasses the providers entirely, for callers that already hold both values.
   */
  public static CustomPageStorage newCustomPageStorage(
      Application application, PageStorageSettings pageStorageSettings) {
    return new CustomPageStorage(application, pageStorageSettings);
  }
}

/*
 * Creates InternalPageStorage objects for Dagger from the Application and the PageStorageSettings,
 * the same two inputs CustomPageStorage_Factory takes. get() forwards the stored providers to
 * provideInstance. That method calls each provider's get() left to right and passes the results to
 * the constructor, giving a fresh object per call.
 */
package io.gallero.sdk.persistence;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InternalPageStorage_Factory implements Factory<InternalPageStorage> {
  private final Provider<Application> applicationProvider;

  private final Provider<PageStorageSettings> pageStorageSettingsProvider;

  public InternalPageStorage_Factory(
      Provider<Application> applicationProvider,
      Provider<PageStorageSettings> pageStorageSettingsProvider) {
    this.applicationProvider = applicationProvider;
    this.pageStorageSettingsProvider = pageStorageSettingsProvider;
  }

  @Override
  public InternalPageStorage get() {
    return provideInstance(applicationProvider, pageStorageSettingsProvider);
  }

  public static InternalPageStorage provideInstance(
      Provider<Application> applicationProvider,
      Provider<PageStorageSettings> pageStorageSettingsProvider) {
    return new InternalPageStorage(applicationProvider.get(), pageStorageSettingsProvider.get());
  }

  /**
   * Equivalent to the public constructor: both just capture the providers without resolving them,
   * so building the factory asks for neither dependency.
   */
  public static InternalPageStorage_Factory create(
      Provider<Application> applicationProvider,
      Provider<PageStorageSettings> pageStorageSettingsProvider) {
    return new InternalPageStorage_Factory(applicationProvider, pageStorageSettingsProvider);
  }

  public static InternalPageStorage newInternalPageStorage(
      Application application, PageStorageSettings pageStorageSettings) {
    return new InternalPageStorage(application, pageStorageSettings);
  }
}

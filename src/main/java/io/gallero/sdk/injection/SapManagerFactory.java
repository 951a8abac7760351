/*
 * Supplies the SapManager by resolving the Android Application from its provider and passing it to
 * GalleroModule.provideSapManager. get routes through the static provideInstance, and a null from
 * the module becomes a NullPointerException.
 */
package io.gallero.sdk.injection;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;

import javax.inject.Provider;

public final class SapManagerFactory implements Factory<SapManager> {
  private final GalleroModule module;

  private final Provider<Application> applicationProvider;

  public SapManagerFactory(GalleroModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static SapManager provideInstance(GalleroModule module,
      Provider<Application> applicationProvider) {
    // The Application is fetched on every call, so the factory can be built before one is
    // available, as long as the provider can supply it by the first get.
    return provideSapManager(module, applicationProvider.get());
  }

  @Override
  public SapManager get() {
    return provideInstance(module, applicationProvider);
  }

  public static SapManagerFactory create(GalleroModule module,
      Provider<Application> applicationProvider) {
    return new SapManagerFactory(module, applicationProvider);
  }

  public static SapManager provideSapManager(GalleroModule instance, Application arg) {
    return Preconditions.checkNotNull(instance.provideSapManager(arg), "Cannot return null from a non-@Nullable @Provides method");
  }
}

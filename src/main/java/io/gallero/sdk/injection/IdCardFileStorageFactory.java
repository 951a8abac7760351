/*
 * Supplies an IdCardFileStorage by passing the Application from its Provider to
 * GalleroModule.provideIdCardFileStorage. get() calls provideInstance to resolve the Application,
 * then proxyIdCardFileStorage to call the module and fail on a null result.
 * DocumentStoreStrategyFactory takes a Context, but this factory takes the Application type.
 */
package io.gallero.sdk.injection;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.persistance.IdCardFileStorage;

import javax.inject.Provider;

public final class IdCardFileStorageFactory implements Factory<IdCardFileStorage> {
  private final GalleroModule module;

  private final Provider<Application> applicationProvider;

  public IdCardFileStorageFactory(
      GalleroModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static IdCardFileStorage provideInstance(
      GalleroModule module,
      Provider<Application> applicationProvider) {
    return proxyIdCardFileStorage(module, applicationProvider.get());
  }

  @Override
  public IdCardFileStorage get() {
    return provideInstance(module, applicationProvider);
  }

  public static IdCardFileStorageFactory create(
      GalleroModule module,
      Provider<Application> applicationProvider) {
    return new IdCardFileStorageFactory(module, applicationProvider);
  }

  public static IdCardFileStorage proxyIdCardFileStorage(
      GalleroModule instance,
      Application application) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        instance.provideIdCardFileStorage(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

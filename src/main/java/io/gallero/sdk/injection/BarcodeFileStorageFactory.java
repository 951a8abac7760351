/*
 * Turns an Application provider and a GalleroModule into a BarcodeFileStorage. On every get() the
 * Application is fetched from its provider and passed to the module's provideBarcodeFileStorage,
 * and the result must be non-null.
 */
package io.gallero.sdk.injection;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.persistence.BarcodeFileStorage;

import javax.inject.Provider;

/**
 * Builds BarcodeFileStorage through GalleroModule from the Application. Each get() calls the
 * module again; reuse comes only from the scope the component applies.
 */
public final class BarcodeFileStorageFactory implements Factory<BarcodeFileStorage> {
  private final GalleroModule module;

  /**
   * Held unresolved. The provider is not called in the constructor, only inside
   * proxyBarcodeFileStorage, so building this factory does not touch the Application.
   */
  private final Provider<Application> applicationProvider;

  public BarcodeFileStorageFactory(
      GalleroModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public BarcodeFileStorage get() {
    return proxyBarcodeFileStorage(module, applicationProvider);
  }

  public static BarcodeFileStorageFactory create(
      GalleroModule module, Provider<Application> applicationProvider) {
    return new BarcodeFileStorageFactory(module, applicationProvider);
  }

  public static BarcodeFileStorage proxyBarcodeFileStorage(
      GalleroModule module, Provider<Application> applicationProvider) {
    // The static form lets callers that already hold providers build the value without an instance
    // of this class.
    return provideBarcodeFileStorage(module, applicationProvider.get());
  }

  public static BarcodeFileStorage provideBarcodeFileStorage(
      GalleroModule instance, Application application) {
    // NullPointerException with the fixed message if the module yields null for the given
    // Application.
    return Preconditions.checkNotNull(instance.provideBarcodeFileStorage(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}

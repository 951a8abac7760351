/*
 * Creates BlobsStorage from SharedPreferences through GalleroModule.provideBlobsStorage. Each
 * get() reads the preferences provider once, passes the instance to the module and rejects a null
 * result.
 */
package io.gallero.sdk.injection;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.connectivity.BlobsStorage;

import javax.inject.Provider;

public final class BlobsStorageFactory implements Factory<BlobsStorage> {
  private final GalleroModule module;

  /**
   * Requested on every get(), not in the constructor. Wiring the factory therefore does not open
   * the preferences.
   */
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public BlobsStorageFactory(
      GalleroModule module, Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public BlobsStorage get() {
    return proxyBlobsStorage(module, sharedPreferencesProvider);
  }

  public static BlobsStorageFactory create(
      GalleroModule module, Provider<SharedPreferences> sharedPreferencesProvider) {
    return new BlobsStorageFactory(module, sharedPreferencesProvider);
  }

  public static BlobsStorage proxyBlobsStorage(
      GalleroModule module, Provider<SharedPreferences> sharedPreferencesProvider) {
    return provideBlobsStorage(module, sharedPreferencesProvider.get());
  }

  public static BlobsStorage provideBlobsStorage(GalleroModule instance, SharedPreferences sharedPreferences) {
    // Callers that already hold a SharedPreferences instance can call this directly and skip the
    // provider.
    return Preconditions.checkNotNull(instance.provideBlobsStorage(sharedPreferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}

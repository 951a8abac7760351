/*
 * Supplies the application's AssetManager. get() forwards to proxyAssetManager, which forwards to
 * provideAssetManager, where the module's getAssets() result is checked for null.
 */
package io.gallero.sdk.injection;

import android.content.res.AssetManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AssetManagerFactory implements Factory<AssetManager> {
  private final SystemServicesModule systemServicesModule;

  public AssetManagerFactory(SystemServicesModule systemServicesModule) {
    this.systemServicesModule = systemServicesModule;
  }

  @Override
  public AssetManager get() {
    return proxyAssetManager(systemServicesModule);
  }

  public static AssetManagerFactory create(SystemServicesModule systemServicesModule) {
    return new AssetManagerFactory(systemServicesModule);
  }

  public static AssetManager proxyAssetManager(SystemServicesModule instance) {
    return provideAssetManager(instance);
  }

  public static AssetManager provideAssetManager(SystemServicesModule instance) {
    // A null from the module raises NullPointerException with the fixed message instead of handing
    // a null AssetManager to dependents.
    return Preconditions.checkNotNull(instance.provideAssetManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Builds a BlobFactory from three inputs, a BlobStoreStrategy, a BlobsStorage and the
 * AssetManager, by calling GalleroModule.provideBlobFactory. The three providers are stored at
 * construction and only resolved inside proxyBlobFactory, so wiring this factory does not create
 * its dependencies. Each get() resolves all three again and hands them to the module, and a null
 * result throws NullPointerException.
 */
package io.gallero.sdk.injection;

import android.content.res.AssetManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.blob.BlobFactory;
import io.gallero.sdk.connectivity.BlobsStorage;
import io.gallero.sdk.persistence.BlobStoreStrategy;

import javax.inject.Provider;

public final class BlobFactoryFactory implements Factory<BlobFactory> {
  private final GalleroModule module;

  private final Provider<BlobStoreStrategy> blobStoreStrategyProvider;

  private final Provider<BlobsStorage> blobsStorageProvider;

  private final Provider<AssetManager> assetManagerProvider;

  public BlobFactoryFactory(
      GalleroModule module,
      Provider<BlobStoreStrategy> blobStoreStrategyProvider,
      Provider<BlobsStorage> blobsStorageProvider,
      Provider<AssetManager> assetManagerProvider) {
    this.module = module;
    this.blobStoreStrategyProvider = blobStoreStrategyProvider;
    this.blobsStorageProvider = blobsStorageProvider;
    this.assetManagerProvider = assetManagerProvider;
  }

  @Override
  public BlobFactory get() {
    return proxyBlobFactory(module, blobStoreStrategyProvider, blobsStorageProvider, assetManagerProvider);
  }

  public static BlobFactoryFactory create(
      GalleroModule module,
      Provider<BlobStoreStrategy> blobStoreStrategyProvider,
      Provider<BlobsStorage> blobsStorageProvider,
      Provider<AssetManager> assetManagerProvider) {
    return new BlobFactoryFactory(module, blobStoreStrategyProvider, blobsStorageProvider, assetManagerProvider);
  }

  public static BlobFactory proxyBlobFactory(
      GalleroModule module,
      Provider<BlobStoreStrategy> blobStoreStrategyProvider,
      Provider<BlobsStorage> blobsStorageProvider,
      Provider<AssetManager> assetManagerProvider) {
    // Java evaluates these arguments left to right: strategy, then storage, then assets. An
    // exception from one provider means the later ones are never requested.
    return provideBlobFactory(module, blobStoreStrategyProvider.get(), blobsStorageProvider.get(), assetManagerProvider.get());
  }

  /**
   * Public and static so a BlobFactory can be built from ready-made instances without going
   * through providers.
   */
  public static BlobFactory provideBlobFactory(GalleroModule instance, BlobStoreStrategy blobStoreStrategy, BlobsStorage blobsStorage, AssetManager assetManager) {
    return Preconditions.checkNotNull(instance.provideBlobFactory(blobStoreStrategy, blobsStorage, assetManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}

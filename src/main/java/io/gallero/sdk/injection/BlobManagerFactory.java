/*
 * Builds a BlobManager from a BlobStoreStrategy, the AssetManager and a BlobFactory through
 * GalleroModule.provideBlobManager. A BlobFactory itself takes a BlobStoreStrategy, so the
 * strategy type reaches the manager both directly and through the factory. Whether that is one
 * instance depends on the strategy binding's scope. Each get() resolves all three providers and
 * rejects a null result.
 */
package io.gallero.sdk.injection;

import android.content.res.AssetManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.blob.BlobFactory;
import io.gallero.sdk.blob.BlobManager;
import io.gallero.sdk.persistence.BlobStoreStrategy;

import javax.inject.Provider;

public final class BlobManagerFactory implements Factory<BlobManager> {
  private final GalleroModule module;

  private final Provider<BlobStoreStrategy> blobStoreStrategyProvider;

  private final Provider<AssetManager> assetManagerProvider;

  private final Provider<BlobFactory> blobFactoryProvider;

  public BlobManagerFactory(
      GalleroModule module,
      Provider<BlobStoreStrategy> blobStoreStrategyProvider,
      Provider<AssetManager> assetManagerProvider,
      Provider<BlobFactory> blobFactoryProvider) {
    this.module = module;
    this.blobStoreStrategyProvider = blobStoreStrategyProvider;
    this.assetManagerProvider = assetManagerProvider;
    this.blobFactoryProvider = blobFactoryProvider;
  }

  @Override
  public BlobManager get() {
    return proxyBlobManager(module, blobStoreStrategyProvider, assetManagerProvider, blobFactoryProvider);
  }

  public static BlobManagerFactory create(
      GalleroModule module,
      Provider<BlobStoreStrategy> blobStoreStrategyProvider,
      Provider<AssetManager> assetManagerProvider,
      Provider<BlobFactory> blobFactoryProvider) {
    return new BlobManagerFactory(module, blobStoreStrategyProvider, assetManagerProvider, blobFactoryProvider);
  }

  public static BlobManager proxyBlobManager(GalleroModule module, Provider<BlobStoreStrategy> blobStoreStrategyProvider, Provider<AssetManager> assetManagerProvider, Provider<BlobFactory> blobFactoryProvider) {
    // Resolved in the order strategy, assets, factory. If the BlobFactory binding is not cached,
    // its own strategy, storage and assets are built during the third step.
    return provideBlobManager(module, blobStoreStrategyProvider.get(), assetManagerProvider.get(), blobFactoryProvider.get());
  }

  public static BlobManager provideBlobManager(GalleroModule instance, BlobStoreStrategy blobStoreStrategy, AssetManager assetManager, BlobFactory blobFactory) {
    // NullPointerException with the fixed message when the module returns null.
    return Preconditions.checkNotNull(instance.provideBlobManager(blobStoreStrategy, assetManager, blobFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}

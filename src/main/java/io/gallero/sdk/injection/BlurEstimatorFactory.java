/*
 * Builds a BlurEstimator from a SapManager and a BlobManager through
 * GalleroModule.provideBlurEstimator. get() resolves the SapManager before the BlobManager, passes
 * both to the module, and fails with NullPointerException if the module returns null.
 * GalleroBarcodeDetectorFactory and TextOrientationScannerFactory follow the same two-provider
 * pattern with the same inputs.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.blob.BlobManager;
import io.gallero.sdk.process.BlurEstimator;

import javax.inject.Provider;

public final class BlurEstimatorFactory implements Factory<BlurEstimator> {
  private final GalleroModule module;

  private final Provider<SapManager> sapManagerProvider;

  /**
   * If this binding is not cached, resolving it also builds the BlobManager's own strategy, asset
   * and factory dependencies.
   */
  private final Provider<BlobManager> blobManagerProvider;

  public BlurEstimatorFactory(
      GalleroModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  @Override
  public BlurEstimator get() {
    return proxyBlurEstimator(module, sapManagerProvider, blobManagerProvider);
  }

  public static BlurEstimatorFactory create(
      GalleroModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    return new BlurEstimatorFactory(module, sapManagerProvider, blobManagerProvider);
  }

  public static BlurEstimator proxyBlurEstimator(
      GalleroModule module, Provider<SapManager> sapManagerProvider, Provider<BlobManager> blobManagerProvider) {
    return provideBlurEstimator(module, sapManagerProvider.get(), blobManagerProvider.get());
  }

  public static BlurEstimator provideBlurEstimator(GalleroModule instance, SapManager sapManager, BlobManager blobManager) {
    // NullPointerException with the fixed message if the module returns null.
    return Preconditions.checkNotNull(instance.provideBlurEstimator(sapManager, blobManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}

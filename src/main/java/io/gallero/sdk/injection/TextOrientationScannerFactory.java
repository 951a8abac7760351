/*
 * Builds a TextOrientationScanner from a SapManager and a BlobManager through
 * GalleroModule.provideTextOrientationScanner. Both providers are stored unresolved and requested
 * on each get(), SapManager first, and the module's result must not be null. The inputs and call
 * chain match those of BlurEstimatorFactory and GalleroBarcodeDetectorFactory.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.blob.BlobManager;
import io.gallero.sdk.textorientation.TextOrientationScanner;

import javax.inject.Provider;

public final class TextOrientationScannerFactory implements Factory<TextOrientationScanner> {
  private final GalleroModule module;

  private final Provider<SapManager> sapManagerProvider;

  /**
   * If this binding is not cached, resolving it builds a BlobManager together with its strategy,
   * asset and factory dependencies.
   */
  private final Provider<BlobManager> blobManagerProvider;

  public TextOrientationScannerFactory(
      GalleroModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  @Override
  public TextOrientationScanner get() {
    return proxyTextOrientationScanner(module, sapManagerProvider, blobManagerProvider);
  }

  public static TextOrientationScannerFactory create(
      GalleroModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    return new TextOrientationScannerFactory(module, sapManagerProvider, blobManagerProvider);
  }

  public static TextOrientationScanner proxyTextOrientationScanner(
      GalleroModule module, Provider<SapManager> sapManagerProvider, Provider<BlobManager> blobManagerProvider) {
    // Arguments are evaluated left to right, so a failure while creating the SapManager stops the
    // BlobManager from being requested.
    return provideTextOrientationScanner(module, sapManagerProvider.get(), blobManagerProvider.get());
  }

  public static TextOrientationScanner provideTextOrientationScanner(
      GalleroModule instance, SapManager sapManager, BlobManager blobManager) {
    // NullPointerException with the fixed message if the module returns null.
    return Preconditions.checkNotNull(instance.provideTextOrientationScanner(sapManager, blobManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}

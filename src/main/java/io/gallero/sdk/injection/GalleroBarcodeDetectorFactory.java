/*
 * Builds a GalleroBarcodeDetector from a SapManager and a BlobManager by calling
 * GalleroModule.provideBarcodeDetector. The providers are held from construction and resolved on
 * each get(), SapManager first, and the detector the module returns must not be null.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.barcode.GalleroBarcodeDetector;
import io.gallero.sdk.blob.BlobManager;

import javax.inject.Provider;

public final class GalleroBarcodeDetectorFactory implements Factory<GalleroBarcodeDetector> {
  private final GalleroModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<BlobManager> blobManagerProvider;

  public GalleroBarcodeDetectorFactory(
      GalleroModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  @Override
  public GalleroBarcodeDetector get() {
    return proxyGalleroBarcodeDetector(module, sapManagerProvider, blobManagerProvider);
  }

  public static GalleroBarcodeDetectorFactory create(
      GalleroModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    return new GalleroBarcodeDetectorFactory(module, sapManagerProvider, blobManagerProvider);
  }

  public static GalleroBarcodeDetector proxyGalleroBarcodeDetector(
      GalleroModule module, Provider<SapManager> sapManagerProvider, Provider<BlobManager> blobManagerProvider) {
    // Each call requests both dependencies afresh. Whether detectors share them depends on how the
    // SapManager and BlobManager bindings are scoped.
    return provideGalleroBarcodeDetector(module, sapManagerProvider.get(), blobManagerProvider.get());
  }

public static GalleroBarcodeDetector provideGalleroBarcodeDetector(
      GalleroModule instance,
      SapManager sapManager,
      BlobManager blobManager) {
    // The module method called here is provideBarcodeDetector, so a rename on either side must be
    // matched on the other. A null result throws NullPointerException with the fixed message.
    return Preconditions.checkNotNull(
        instance.provideBarcodeDetector(sapManager, blobManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies MRZScanner objects for injection by pulling a SapManager and a BlobManager from their
 * providers and handing both to GalleroModule.provideMrzScanner. get delegates to the static
 * provideInstance, which resolves the providers afresh on every call. The factory stores no
 * scanner, so any reuse depends on the module or on whatever wraps this factory.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.blob.BlobManager;
import io.gallero.sdk.mrzscanner.MRZScanner;

import javax.inject.Provider;

public final class MrzScannerFactory implements Factory<MRZScanner> {
  private final GalleroModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<BlobManager> blobManagerProvider;

  public MrzScannerFactory(GalleroModule module, Provider<SapManager> sapManagerProvider, Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  public static MRZScanner provideInstance(GalleroModule module,
      Provider<SapManager> sapManagerProvider, Provider<BlobManager> blobManagerProvider) {
    // Arguments are evaluated left to right, so the SapManager is resolved first; if either
    // provider throws, the module is never called.
    return provideMrzScanner(module, sapManagerProvider.get(), blobManagerProvider.get());
  }

  @Override
  public MRZScanner get() {
    return provideInstance(module, sapManagerProvider, blobManagerProvider);
  }

  public static MrzScannerFactory create(GalleroModule module,
      Provider<SapManager> sapManagerProvider, Provider<BlobManager> blobManagerProvider) {
    return new MrzScannerFactory(module, sapManagerProvider, blobManagerProvider);
  }

  public static MRZScanner provideMrzScanner(GalleroModule instance, SapManager sapManager,
      BlobManager blobManager) {
    return Preconditions.checkNotNull(instance.provideMrzScanner(sapManager, blobManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies an IdCardScanner built by GalleroModule.provideIdCardScanner from a SapManager and a
 * BlobManager. get() passes the stored providers to provideInstance, which resolves each, and
 * proxyIdCardScanner then calls the module and requires a non-null result. No scanner is kept
 * here, so every get() queries both providers and calls the module again.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.blob.BlobManager;
import io.gallero.sdk.idcardscanner.IdCardScanner;

import javax.inject.Provider;

public final class IdCardScannerFactory implements Factory<IdCardScanner> {
  private final GalleroModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<BlobManager> blobManagerProvider;

  public IdCardScannerFactory(
      GalleroModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  public static IdCardScanner provideInstance(
      GalleroModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    // SapManager is resolved first, then BlobManager, following Java's left-to-right argument
    // evaluation.
    return proxyIdCardScanner(module, sapManagerProvider.get(), blobManagerProvider.get());
  }

  @Override
  public IdCardScanner get() {
    return provideInstance(module, sapManagerProvider, blobManagerProvider);
  }

  public static IdCardScannerFactory create(
      GalleroModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    return new IdCardScannerFactory(module, sapManagerProvider, blobManagerProvider);
  }

  public static IdCardScanner proxyIdCardScanner(
      GalleroModule instance,
      SapManager sapManager,
      BlobManager blobManager) {
    // A null from the module is turned into a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideIdCardScanner(sapManager, blobManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

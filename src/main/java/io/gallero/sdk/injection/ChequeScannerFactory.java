/*
 * Adapts GalleroModule's cheque-scanner provide method into a Factory. get() resolves the
 * SapManager provider first, then the BlobManager provider, passes both to the module and rejects
 * a null result. Every call builds again, so sharing one scanner depends on a caching wrapper
 * placed around this factory.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.blob.BlobManager;
import io.gallero.sdk.chequescanner.ChequeScanner;

import javax.inject.Provider;

/**
 * Supplies a ChequeScanner from GalleroModule, built from a SapManager and a BlobManager.
 */
public final class ChequeScannerFactory implements Factory<ChequeScanner> {
  private final GalleroModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<BlobManager> blobManagerProvider;

  public ChequeScannerFactory(GalleroModule module, Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  public static ChequeScanner proxyProvideChequeScanner(GalleroModule instance,
      Provider<SapManager> sapManagerProvider, Provider<BlobManager> blobManagerProvider) {
    // Java evaluates arguments left to right, so the SapManager is obtained before the
    // BlobManager. If the first throws, the second is never requested.
    return provideChequeScanner(instance, sapManagerProvider.get(), blobManagerProvider.get());
  }

  @Override
  public ChequeScanner get() {
    return proxyProvideChequeScanner(module, sapManagerProvider, blobManagerProvider);
  }

  public static ChequeScannerFactory create(GalleroModule module,
      Provider<SapManager> sapManagerProvider, Provider<BlobManager> blobManagerProvider) {
    return new ChequeScannerFactory(module, sapManagerProvider, blobManagerProvider);
  }

  public static ChequeScanner provideChequeScanner(GalleroModule instance, SapManager sapManager,
      BlobManager blobManager) {
    // A null return from the module becomes a NullPointerException here instead of reaching
    // callers.
    return Preconditions.checkNotNull(
        instance.provideChequeScanner(sapManager, blobManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}

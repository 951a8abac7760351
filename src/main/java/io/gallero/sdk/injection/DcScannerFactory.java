/*
 * Wires the module's DCScanner binding into Dagger. get() passes the module and both providers to
 * a static helper, which pulls a SapManager and then a BlobManager, in that order, and hands them
 * to the static proxy. The proxy calls provideDcScanner and turns a null return into a
 * NullPointerException.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.blob.BlobManager;
import io.gallero.sdk.dcscanner.DCScanner;

import javax.inject.Provider;

/**
 * This provides DCScanner by calling GalleroModule.provideDcScanner. The factory itself caches
 * nothing, so every get() runs the module check and the license check again.
 */
public final class DcScannerFactory implements Factory<DCScanner> {
  private final GalleroModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<BlobManager> blobManagerProvider;

  public DcScannerFactory(GalleroModule module, Provider<SapManager> sapManagerProvider, Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  @Override public DCScanner get() {
    return getDcScannerFromProviders(module, sapManagerProvider, blobManagerProvider);
  }

  public static DcScannerFactory create(GalleroModule module, Provider<SapManager> sapManagerProvider, Provider<BlobManager> blobManagerProvider) {
    return new DcScannerFactory(module, sapManagerProvider, blobManagerProvider);
  }

  public static DCScanner getDcScannerFromProviders(GalleroModule instance, Provider<SapManager> sapManagerProvider, Provider<BlobManager> blobManagerProvider) {
    // Java evaluates arguments left to right, so the SapManager provider runs before the
    // BlobManager provider. Both are resolved even when the module returns the stub, which takes
    // only the SapManager.
    return proxyDcScanner(instance, sapManagerProvider.get(), blobManagerProvider.get());
  }

  public static DCScanner proxyDcScanner(GalleroModule instance, SapManager sapManager, BlobManager blobManager) {
    return Preconditions.checkNotNull(instance.provideDcScanner(sapManager, blobManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}

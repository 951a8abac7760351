/*
 * Builds BlobPayFormScanner instances for dagger. get() asks the provider for a BlobManager each
 * time and constructs a new scanner, so this factory holds no instance of its own. The static
 * create and newInstance helpers build the factory from a provider, or the scanner from a ready
 * BlobManager.
 */
package net.syvodor.snap.payformscanner;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.syvodor.snap.blob.BlobManager;

public final class BlobPayFormScannerFactory implements Factory<BlobPayFormScanner> {
  private final Provider<BlobManager> blobManagerProvider;

  public BlobPayFormScannerFactory(Provider<BlobManager> blobManagerProvider) {
    this.blobManagerProvider = blobManagerProvider;
  }

  @Override
  public BlobPayFormScanner get() {
    return provideInstance(blobManagerProvider);
  }

  public static BlobPayFormScanner provideInstance(Provider<BlobManager> blobManagerProvider) {
    return new BlobPayFormScanner(blobManagerProvider.get());
  }

  public static BlobPayFormScannerFactory create(Provider<BlobManager> blobManagerProvider) {
    return new BlobPayFormScannerFactory(blobManagerProvider);
  }

  public static BlobPayFormScanner newInstance(BlobManager blobManager) {
    return new BlobPayFormScanner(blobManager);
  }
}

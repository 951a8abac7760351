/*
 * Supplies PayFormScanner objects by resolving a SapManager and a BlobManager from their providers
 * and passing them to GalleroModule.providePayFormScanner. get delegates to the static
 * provideInstance on every call, and the result passes through a null check before it is returned.
 * The factory itself keeps no scanner between calls.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.blob.BlobManager;
import io.gallero.sdk.payformscanner.PayFormScanner;

import javax.inject.Provider;

public final class PayFormScannerFactory implements Factory<PayFormScanner> {
  private final GalleroModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<BlobManager> blobManagerProvider;

  public PayFormScannerFactory(GalleroModule module, Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  public static PayFormScanner provideInstance(GalleroModule module,
      Provider<SapManager> sapManagerProvider, Provider<BlobManager> blobManagerProvider) {
    // SapManager is resolved before BlobManager because arguments are evaluated left to right; an
    // exception from either stops the module call.
    return providePayFormScanner(module, sapManagerProvider.get(), blobManagerProvider.get());
  }

  @Override
  public PayFormScanner get() {
    return provideInstance(module, sapManagerProvider, blobManagerProvider);
  }

  public static PayFormScannerFactory create(GalleroModule module,
      Provider<SapManager> sapManagerProvider, Provider<BlobManager> blobManagerProvider) {
    return new PayFormScannerFactory(module, sapManagerProvider, blobManagerProvider);
  }

  public static PayFormScanner providePayFormScanner(GalleroModule instance, SapManager sapManager,
      BlobManager blobManager) {
    return Preconditions.checkNotNull(instance.providePayFormScanner(sapManager, blobManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies a HealthInsuranceCardScanner from a SapManager and a BlobManager, both taken from
 * Providers and handed to GalleroModule.provideHealthInsuranceCardScanner. get() forwards its
 * stored providers to provideInstance, which calls each once, and proxyHealthInsuranceCardScanner
 * then invokes the module and rejects null. Its shape matches IdCardScannerFactory and
 * FilterPredictorFactory, differing only in the module method it calls.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.blob.BlobManager;
import io.gallero.sdk.hicscanner.HealthInsuranceCardScanner;

import javax.inject.Provider;

public final class HealthInsuranceCardScannerFactory implements Factory<HealthInsuranceCardScanner> {
  private final GalleroModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<BlobManager> blobManagerProvider;

  public HealthInsuranceCardScannerFactory(
      GalleroModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  public static HealthInsuranceCardScanner provideInstance(
      GalleroModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    // SapManager is resolved before BlobManager. A failure in the first prevents both the second
    // call and the module call.
    return proxyHealthInsuranceCardScanner(module, sapManagerProvider.get(), blobManagerProvider.get());
  }

  @Override
  public HealthInsuranceCardScanner get() {
    return provideInstance(module, sapManagerProvider, blobManagerProvider);
  }

  public static HealthInsuranceCardScannerFactory create(
      GalleroModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    return new HealthInsuranceCardScannerFactory(module, sapManagerProvider, blobManagerProvider);
  }

  public static HealthInsuranceCardScanner proxyHealthInsuranceCardScanner(
      GalleroModule instance,
      SapManager sapManager,
      BlobManager blobManager) {
    // A null scanner raises NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideHealthInsuranceCardScanner(sapManager, blobManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies a FilterPredictor by resolving a SapManager and a BlobManager and passing them to
 * GalleroModule.provideFilterPredictor. get() goes through provideInstance and then
 * proxyFilterPredictor, where the module call is made and a null result is rejected. The ID card
 * and health insurance card scanner factories in this package take the same SapManager and
 * BlobManager pair.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.blob.BlobManager;
import io.gallero.sdk.filterpredictor.FilterPredictor;

import javax.inject.Provider;

public final class FilterPredictorFactory implements Factory<FilterPredictor> {
  private final GalleroModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<BlobManager> blobManagerProvider;

  public FilterPredictorFactory(
      GalleroModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  public static FilterPredictor provideInstance(
      GalleroModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    return proxyFilterPredictor(module, sapManagerProvider.get(), blobManagerProvider.get());
  }

  @Override
  public FilterPredictor get() {
    return provideInstance(module, sapManagerProvider, blobManagerProvider);
  }

  public static FilterPredictorFactory create(
      GalleroModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    return new FilterPredictorFactory(module, sapManagerProvider, blobManagerProvider);
  }

  /**
   * The SapManager argument is named sapContext here, but it goes to the module in the same first
   * position as in the other factories.
   */
  public static FilterPredictor proxyFilterPredictor(
      GalleroModule instance,
      SapManager sapContext,
      BlobManager blobManager) {
    // A null predictor raises NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideFilterPredictor(sapContext, blobManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

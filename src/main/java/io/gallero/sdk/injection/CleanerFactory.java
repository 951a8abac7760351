/*
 * Supplies a Cleaner by resolving a DocumentStoreStrategy and a PageStorageProcessor and passing
 * both to GalleroModule.provideCleaner. The instance path is get(), then provideInstance, which
 * calls each Provider once, then proxyCleaner, which invokes the module and rejects null. A caller
 * that already holds the two dependencies can call proxyCleaner directly and skip the providers.
 * No state is kept besides the module and the two providers, so every get() goes through the
 * module anew.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.persistence.DocumentStoreStrategy;
import io.gallero.sdk.persistence.PageStorageProcessor;
import io.gallero.sdk.persistence.cleanup.Cleaner;

import javax.inject.Provider;

public final class CleanerFactory implements Factory<Cleaner> {
  private final GalleroModule module;

  private final Provider<DocumentStoreStrategy> documentStoreStrategyProvider;

  private final Provider<PageStorageProcessor> pageStorageProcessorProvider;

  public CleanerFactory(
      GalleroModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<PageStorageProcessor> pageStorageProcessorProvider) {
    this.module = module;
    this.documentStoreStrategyProvider = documentStoreStrategyProvider;
    this.pageStorageProcessorProvider = pageStorageProcessorProvider;
  }

  public static Cleaner provideInstance(
      GalleroModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<PageStorageProcessor> pageStorageProcessorProvider) {
    // The store strategy is resolved before the page storage processor. An exception from either
    // stops the call before the module runs.
    return proxyCleaner(module, documentStoreStrategyProvider.get(), pageStorageProcessorProvider.get());
  }

  @Override
  public Cleaner get() {
    return provideInstance(module, documentStoreStrategyProvider, pageStorageProcessorProvider);
  }

  public static CleanerFactory create(
      GalleroModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<PageStorageProcessor> pageStorageProcessorProvider) {
    return new CleanerFactory(module, documentStoreStrategyProvider, pageStorageProcessorProvider);
  }

  public static Cleaner proxyCleaner(
      GalleroModule instance,
      DocumentStoreStrategy documentStoreStrategy,
      PageStorageProcessor pageStorageProcessor) {
    // A null Cleaner from the module raises NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideCleaner(documentStoreStrategy, pageStorageProcessor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

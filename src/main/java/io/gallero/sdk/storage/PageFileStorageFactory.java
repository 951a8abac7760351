/*
 * Produces a PageFileStorage by asking the held PageStorageModule to create one from a
 * PageStorageProcessor and a PageStorage. The module instance is fixed at construction and reused,
 * while both dependencies are fetched from their providers afresh on each get(). A
 * PageStorageFactory, being a Factory of PageStorage, can serve as the second provider. Nothing is
 * cached here, so whether results are shared depends on the module and the providers.
 */
package io.gallero.sdk.storage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.persistence.PageStorage;
import io.gallero.sdk.persistence.PageStorageProcessor;

import javax.inject.Provider;

public final class PageFileStorageFactory implements Factory<PageFileStorage> {
  private final PageStorageModule module;

  private final Provider<PageStorageProcessor> pageStorageProcessorProvider;

  private final Provider<PageStorage> pageStorageProvider;

  public PageFileStorageFactory(
      PageStorageModule module,
      Provider<PageStorageProcessor> pageStorageProcessorProvider,
      Provider<PageStorage> pageStorageProvider) {
    this.module = module;
    this.pageStorageProcessorProvider = pageStorageProcessorProvider;
    this.pageStorageProvider = pageStorageProvider;
  }

  @Override
  public PageFileStorage get() {
    return provideFileStorage(module, pageStorageProcessorProvider, pageStorageProvider);
  }

  public static PageFileStorageFactory create(
      PageStorageModule module,
      Provider<PageStorageProcessor> pageStorageProcessorProvider,
      Provider<PageStorage> pageStorageProvider) {
    return new PageFileStorageFactory(module, pageStorageProcessorProvider, pageStorageProvider);
  }

  public static PageFileStorage provideFileStorage(
      PageStorageModule module,
      Provider<PageStorageProcessor> pageStorageProcessorProvider,
      Provider<PageStorage> pageStorageProvider) {
    // The processor provider is queried before the storage provider, by Java's left-to-right
    // argument evaluation.
    return proxyProvideFileStorage(module, pageStorageProcessorProvider.get(), pageStorageProvider.get());
  }

  public static PageFileStorage proxyProvideFileStorage(
      PageStorageModule instance,
      PageStorageProcessor pageStorageProcessor,
      PageStorage pageStorage) {
    // A null result from createPageFileStorage becomes a NullPointerException with this message,
    // so get() never returns null.
    return Preconditions.checkNotNull(instance.createPageFileStorage(pageStorageProcessor, pageStorage), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Provides PageFileStorage built from a PageStorageProcessor and a PageStorage.
 * PageStorageProcessor is itself constructed from a PageStorage, so storage reaches
 * PageFileStorage twice: once directly and once inside the processor. Whether those are the same
 * object depends on how the PageStorage binding is scoped.
 */
package io.gallero.sdk.persistence;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PageFileStorage_Factory implements Factory<PageFileStorage> {
  private final Provider<PageStorageProcessor> pageStorageProcessorProvider;

  private final Provider<PageStorage> pageStorageProvider;

  public PageFileStorage_Factory(
      Provider<PageStorageProcessor> pageStorageProcessorProvider,
      Provider<PageStorage> pageStorageProvider) {
    this.pageStorageProcessorProvider = pageStorageProcessorProvider;
    this.pageStorageProvider = pageStorageProvider;
  }

  @Override
  public PageFileStorage get() {
    return provideInstance(pageStorageProcessorProvider, pageStorageProvider);
  }

  public static PageFileStorage provideInstance(
      Provider<PageStorageProcessor> pageStorageProcessorProvider,
      Provider<PageStorage> pageStorageProvider) {
    // Java evaluates constructor arguments left to right, so the processor provider is asked first
    // and the storage provider second.
    return new PageFileStorage(pageStorageProcessorProvider.get(), pageStorageProvider.get());
  }

  public static PageFileStorage_Factory create(
      Provider<PageStorageProcessor> pageStorageProcessorProvider,
      Provider<PageStorage> pageStorageProvider) {
    return new PageFileStorage_Factory(pageStorageProcessorProvider, pageStorageProvider);
  }

  public static PageFileStorage newPageFileStorage(
      PageStorageProcessor pageStorageProcessor, PageStorage pageStorage) {
    return new PageFileStorage(pageStorageProcessor, pageStorage);
  }
}

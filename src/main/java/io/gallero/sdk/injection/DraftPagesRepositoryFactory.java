/*
 * Supplies a DraftPagesRepository built by GalleroModule.provideDraftPagesRepository from a single
 * PageStorageProcessor. get() passes the stored provider to provideInstance, which takes its
 * value, and proxyDraftPagesRepository then calls the module and fails on a null result. The
 * PageStorageProcessor provider is read once per get(), and this class holds no repository between
 * calls.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.persistence.DraftPagesRepository;
import io.gallero.sdk.persistence.PageStorageProcessor;

import javax.inject.Provider;

public final class DraftPagesRepositoryFactory implements Factory<DraftPagesRepository> {
  private final GalleroModule module;

  private final Provider<PageStorageProcessor> pageStorageProcessorProvider;

  public DraftPagesRepositoryFactory(
      GalleroModule module,
      Provider<PageStorageProcessor> pageStorageProcessorProvider) {
    this.module = module;
    this.pageStorageProcessorProvider = pageStorageProcessorProvider;
  }

  public static DraftPagesRepository provideInstance(
      GalleroModule module,
      Provider<PageStorageProcessor> pageStorageProcessorProvider) {
    return proxyDraftPagesRepository(module, pageStorageProcessorProvider.get());
  }

  @Override
  public DraftPagesRepository get() {
    return provideInstance(module, pageStorageProcessorProvider);
  }

  public static DraftPagesRepositoryFactory create(
      GalleroModule module,
      Provider<PageStorageProcessor> pageStorageProcessorProvider) {
    return new DraftPagesRepositoryFactory(module, pageStorageProcessorProvider);
  }

  public static DraftPagesRepository proxyDraftPagesRepository(
      GalleroModule instance,
      PageStorageProcessor pageStorageProcessor) {
    // Throws NullPointerException with this message if the module yields null.
    return Preconditions.checkNotNull(
        instance.provideDraftPagesRepository(pageStorageProcessor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

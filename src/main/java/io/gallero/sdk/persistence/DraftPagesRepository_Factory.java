/*
 * Supplies DraftPagesRepository instances to Dagger. Each one wraps the PageStorageProcessor that
 * the provider yields at the moment get() is called. That processor is itself built from
 * PageStorage and settings by PageStorageProcessor_Factory, so a repository obtained here rests on
 * that chain.
 */
package io.gallero.sdk.persistence;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DraftPagesRepository_Factory implements Factory<DraftPagesRepository> {
  private final Provider<PageStorageProcessor> pageStorageProcessorProvider;

  public DraftPagesRepository_Factory(
      Provider<PageStorageProcessor> pageStorageProcessorProvider) {
    this.pageStorageProcessorProvider = pageStorageProcessorProvider;
  }

  @Override
  public DraftPagesRepository get() {
    return provideInstance(pageStorageProcessorProvider);
  }

  public static DraftPagesRepository provideInstance(
      Provider<PageStorageProcessor> pageStorageProcessorProvider) {
    // The processor is resolved inside the call rather than in the constructor, so the scope of
    // the processor binding decides whether repositories share one processor.
    return new DraftPagesRepository(pageStorageProcessorProvider.get());
  }

  public static DraftPagesRepository_Factory create(
      Provider<PageStorageProcessor> pageStorageProcessorProvider) {
    return new DraftPagesRepository_Factory(pageStorageProcessorProvider);
  }

  public static DraftPagesRepository newDraftPagesRepository(
      PageStorageProcessor pageStorageProcessor) {
    return new DraftPagesRepository(pageStorageProcessor);
  }
}

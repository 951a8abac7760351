/*
 * Assembles PageStorageProcessor from PageStorage and PageStorageSettings for Dagger. The
 * processor is the input shared by PageFileStorage_Factory and DraftPagesRepository_Factory, so
 * its binding sits beneath both. Each get() here yields a separate processor object.
 */
package io.gallero.sdk.persistence;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PageStorageProcessor_Factory implements Factory<PageStorageProcessor> {
  private final Provider<PageStorage> pageStorageProvider;

  private final Provider<PageStorageSettings> pageStorageSettingsProvider;

  public PageStorageProcessor_Factory(Provider<PageStorage> pageStorageProvider,
      Provider<PageStorageSettings> pageStorageSettingsProvider) {
    this.pageStorageProvider = pageStorageProvider;
    this.pageStorageSettingsProvider = pageStorageSettingsProvider;
  }

  @Override
  public PageStorageProcessor get() {
    return provideInstance(pageStorageProvider, pageStorageSettingsProvider);
  }

  public static PageStorageProcessor provideInstance(Provider<PageStorage> pageStorageProvider,
      Provider<PageStorageSettings> pageStorageSettingsProvider) {
    return new PageStorageProcessor(pageStorageProvider.get(), pageStorageSettingsProvider.get());
  }

  public static PageStorageProcessor_Factory create(Provider<PageStorage> pageStorageProvider,
      Provider<PageStorageSettings> pageStorageSettingsProvider) {
    return new PageStorageProcessor_Factory(pageStorageProvider, pageStorageSettingsProvider);
  }

  /**
   * Direct constructor call for callers that already hold a storage and settings; no providers are
   * involved, and neither argument is checked for null.
   */
  public static PageStorageProcessor newPageStorageProcessor(PageStorage pageStorage,
      PageStorageSettings pageStorageSettings) {
    return new PageStorageProcessor(pageStorage, pageStorageSettings);
  }
}

/*
 * Produces a PageStorage by calling createPageStorage on the held PageStorageModule, with settings
 * pulled from a provider on each get(). A PageStorageSettingsFactory over the same module can act
 * as that settings provider. No instance is kept, so repeated get() calls return whatever the
 * module creates each time.
 */
package io.gallero.sdk.storage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.persistence.PageStorage;
import io.gallero.sdk.persistence.PageStorageSettings;

import javax.inject.Provider;

public final class PageStorageFactory implements Factory<PageStorage> {
  private final PageStorageModule module;

  private final Provider<PageStorageSettings> pageStorageSettingsProvider;

  public PageStorageFactory(
      PageStorageModule module, Provider<PageStorageSettings> pageStorageSettingsProvider) {
    this.module = module;
    this.pageStorageSettingsProvider = pageStorageSettingsProvider;
  }

  @Override
  public PageStorage get() {
    return providePageStorage(module, pageStorageSettingsProvider);
  }

  public static PageStorageFactory create(
      PageStorageModule module, Provider<PageStorageSettings> pageStorageSettingsProvider) {
    return new PageStorageFactory(module, pageStorageSettingsProvider);
  }

  public static PageStorage providePageStorage(
      PageStorageModule module, Provider<PageStorageSettings> pageStorageSettingsProvider) {
    return proxyProvidePageStorage(module, pageStorageSettingsProvider.get());
  }

  public static PageStorage proxyProvidePageStorage(
      PageStorageModule instance, PageStorageSettings pageStorageSettings) {
    // A null from the module throws a NullPointerException with this message instead of being
    // returned.
    return Preconditions.checkNotNull(instance.createPageStorage(pageStorageSettings), "Cannot return null from a non-@Nullable @Provides method");
  }
}

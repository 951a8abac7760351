/*
 * Produces PageStorageSettings by calling createPageStorageSettings on the held PageStorageModule
 * and needs no other dependencies. provideSettings only forwards to proxyProvideSettings, and each
 * get() asks the module again.
 */
package io.gallero.sdk.storage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.persistence.PageStorageSettings;

public final class PageStorageSettingsFactory implements Factory<PageStorageSettings> {
  private final PageStorageModule module;

  public PageStorageSettingsFactory(PageStorageModule module) {
    this.module = module;
  }

  @Override
  public PageStorageSettings get() {
    return provideSettings(module);
  }

  public static PageStorageSettingsFactory create(PageStorageModule module) {
    return new PageStorageSettingsFactory(module);
  }

  public static PageStorageSettings provideSettings(PageStorageModule module) {
    return proxyProvideSettings(module);
  }

  public static PageStorageSettings proxyProvideSettings(PageStorageModule instance) {
    // A null from the module is rejected with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.createPageStorageSettings(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

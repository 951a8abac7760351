/*
 * Builds PageProcessor from a Context and the PageFileStorage. Like GalleroPDFRenderer_Factory, it
 * therefore depends, through file storage, on the PageStorageProcessor and PageStorage bindings.
 * get() resolves both providers on each call and constructs a new processor.
 */
package io.gallero.sdk.process;

import android.content.Context;

import dagger.internal.Factory;

import io.gallero.sdk.persistence.PageFileStorage;

import javax.inject.Provider;

public final class PageProcessor_Factory implements Factory<PageProcessor> {
  private final Provider<Context> contextProvider;

  private final Provider<PageFileStorage> pageFileStorageProvider;

  public PageProcessor_Factory(
      Provider<Context> contextProvider,
      Provider<PageFileStorage> pageFileStorageProvider) {
    this.contextProvider = contextProvider;
    this.pageFileStorageProvider = pageFileStorageProvider;
  }

  @Override
  public PageProcessor get() {
    return provideInstance(contextProvider, pageFileStorageProvider);
  }

  public static PageProcessor provideInstance(
      Provider<Context> contextProvider,
      Provider<PageFileStorage> pageFileStorageProvider) {
    // The context is resolved before the file storage, so if the context provider fails, file
    // storage is never requested.
    return new PageProcessor(contextProvider.get(), pageFileStorageProvider.get());
  }

  public static PageProcessor_Factory create(
      Provider<Context> contextProvider,
      Provider<PageFileStorage> pageFileStorageProvider) {
    return new PageProcessor_Factory(contextProvider, pageFileStorageProvider);
  }

  public static PageProcessor newPageProcessor(Context context, PageFileStorage pageFileStorage) {
    return new PageProcessor(context, pageFileStorage);
  }
}

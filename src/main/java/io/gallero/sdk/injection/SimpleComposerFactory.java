/*
 * Builds a SimpleComposer from a DocumentStoreStrategy and a PageFileStorage obtained through
 * providers. The constructor and create only record the module and both providers. Each get goes
 * through the static provideInstance, which resolves the two providers and passes the values to
 * provideSimpleComposer. That method calls GalleroModule.provideSimpleComposer and throws a
 * NullPointerException with a fixed message if the module returns null.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.docprocessing.compose.SimpleComposer;
import io.gallero.sdk.persistence.DocumentStoreStrategy;
import io.gallero.sdk.persistence.PageFileStorage;

import javax.inject.Provider;

public final class SimpleComposerFactory implements Factory<SimpleComposer> {
  private final GalleroModule module;

  private final Provider<DocumentStoreStrategy> documentStoreStrategyProvider;

  private final Provider<PageFileStorage> pageFileStorageProvider;

  public SimpleComposerFactory(GalleroModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<PageFileStorage> pageFileStorageProvider) {
    this.module = module;
    this.documentStoreStrategyProvider = documentStoreStrategyProvider;
    this.pageFileStorageProvider = pageFileStorageProvider;
  }

  public static SimpleComposer provideInstance(GalleroModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<PageFileStorage> pageFileStorageProvider) {
    // The DocumentStoreStrategy is resolved before the PageFileStorage; if the first provider
    // throws, the second is never asked.
    return provideSimpleComposer(module, documentStoreStrategyProvider.get(), pageFileStorageProvider.get());
  }

  @Override
  public SimpleComposer get() {
    return provideInstance(module, documentStoreStrategyProvider, pageFileStorageProvider);
  }

  public static SimpleComposerFactory create(GalleroModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<PageFileStorage> pageFileStorageProvider) {
    return new SimpleComposerFactory(module, documentStoreStrategyProvider, pageFileStorageProvider);
  }

  /**
   * Static, so callers holding both values can use it directly and still get the null check.
   */
  public static SimpleComposer provideSimpleComposer(GalleroModule instance,
      DocumentStoreStrategy documentStoreStrategy, PageFileStorage pageFileStorage) {
    return Preconditions.checkNotNull(instance.provideSimpleComposer(documentStoreStrategy, pageFileStorage), "Cannot return null from a non-@Nullable @Provides method");
  }
}

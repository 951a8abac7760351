/*
 * Supplies a JpegComposer by resolving a DocumentStoreStrategy and a PageFileStorage and passing
 * them to GalleroModule.provideJpegComposer. get() hands its providers to provideInstance, which
 * calls each once, and proxyJpegComposer then makes the module call and rejects null. JpegComposer
 * is one of the two inputs BaseComposerFactoryFactory resolves. Each BaseComposerFactory request
 * that reaches this factory builds a composer through the module again.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.docprocessing.compose.JpegComposer;
import io.gallero.sdk.persistence.DocumentStoreStrategy;
import io.gallero.sdk.persistence.PageFileStorage;

import javax.inject.Provider;

public final class JpegComposerFactory implements Factory<JpegComposer> {
  private final GalleroModule module;

  private final Provider<DocumentStoreStrategy> documentStoreStrategyProvider;

  private final Provider<PageFileStorage> pageFileStorageProvider;

  public JpegComposerFactory(
      GalleroModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<PageFileStorage> pageFileStorageProvider) {
    this.module = module;
    this.documentStoreStrategyProvider = documentStoreStrategyProvider;
    this.pageFileStorageProvider = pageFileStorageProvider;
  }

  public static JpegComposer provideInstance(
      GalleroModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<PageFileStorage> pageFileStorageProvider) {
    // The store strategy is resolved before the page file storage. An exception in either stops
    // the call before the module runs.
    return proxyJpegComposer(module, documentStoreStrategyProvider.get(), pageFileStorageProvider.get());
  }

  @Override
  public JpegComposer get() {
    return provideInstance(module, documentStoreStrategyProvider, pageFileStorageProvider);
  }

  public static JpegComposerFactory create(
      GalleroModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<PageFileStorage> pageFileStorageProvider) {
    return new JpegComposerFactory(module, documentStoreStrategyProvider, pageFileStorageProvider);
  }

  public static JpegComposer proxyJpegComposer(
      GalleroModule instance,
      DocumentStoreStrategy documentStoreStrategy,
      PageFileStorage pageFileStorage) {
    // A null composer raises NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideJpegComposer(documentStoreStrategy, pageFileStorage),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

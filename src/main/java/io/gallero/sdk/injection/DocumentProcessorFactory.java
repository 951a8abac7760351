/*
 * Assembles a DocumentProcessor from five collaborators: a SapManager, a DocumentStoreStrategy, a
 * BitmapLruCache, a ComposerFactory and a ProcessorMonitor for Document. get() hands its stored
 * providers to the static provideInstance, which resolves each one and passes the values to
 * proxyDocumentProcessor. There GalleroModule.provideDocumentProcessor builds the processor and a
 * null result is rejected. Some of these types are also produced by factories in this package,
 * such as BitmapLruCacheFactory, ProcessorMonitorFactory and DocumentStoreStrategyFactory. This
 * class sees only Providers, though, and keeps no built instance.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.docprocessing.DocumentProcessor;
import io.gallero.sdk.docprocessing.ProcessorMonitor;
import io.gallero.sdk.docprocessing.compose.ComposerFactory;
import io.gallero.sdk.entity.Document;
import io.gallero.sdk.persistence.DocumentStoreStrategy;
import io.gallero.sdk.util.bitmap.BitmapLruCache;

import javax.inject.Provider;

public final class DocumentProcessorFactory implements Factory<DocumentProcessor> {
  private final GalleroModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<DocumentStoreStrategy> documentStoreStrategyProvider;

  private final Provider<BitmapLruCache> bitmapLruCacheProvider;

  private final Provider<ComposerFactory> composerFactoryProvider;

  /**
   * Typed to Document, matching the ProcessorMonitor<Document> that ProcessorMonitorFactory
   * supplies.
   */
  private final Provider<ProcessorMonitor<Document>> processorMonitorProvider;

  public DocumentProcessorFactory(
      GalleroModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<BitmapLruCache> bitmapLruCacheProvider,
      Provider<ComposerFactory> composerFactoryProvider,
      Provider<ProcessorMonitor<Document>> processorMonitorProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.documentStoreStrategyProvider = documentStoreStrategyProvider;
    this.bitmapLruCacheProvider = bitmapLruCacheProvider;
    this.composerFactoryProvider = composerFactoryProvider;
    this.processorMonitorProvider = processorMonitorProvider;
  }

  public static DocumentProcessor provideInstance(
      GalleroModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<BitmapLruCache> bitmapLruCacheProvider,
      Provider<ComposerFactory> composerFactoryProvider,
      Provider<ProcessorMonitor<Document>> processorMonitorProvider) {
    // Providers are called left to right in parameter order, SapManager first and monitor last. If
    // one throws, the later ones are not asked and the module is not called.
    return proxyDocumentProcessor(module, sapManagerProvider.get(), documentStoreStrategyProvider.get(), bitmapLruCacheProvider.get(), composerFactoryProvider.get(), processorMonitorProvider.get());
  }

  @Override
  public DocumentProcessor get() {
    return provideInstance(module, sapManagerProvider, documentStoreStrategyProvider, bitmapLruCacheProvider, composerFactoryProvider, processorMonitorProvider);
  }

  public static DocumentProcessorFactory create(
      GalleroModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<BitmapLruCache> bitmapLruCacheProvider,
      Provider<ComposerFactory> composerFactoryProvider,
      Provider<ProcessorMonitor<Document>> processorMonitorProvider) {
    // Only stores the six references; no provider is called here.
    return new DocumentProcessorFactory(module, sapManagerProvider, documentStoreStrategyProvider, bitmapLruCacheProvider, composerFactoryProvider, processorMonitorProvider);
  }

  public static DocumentProcessor proxyDocumentProcessor(
      GalleroModule instance,
      SapManager sapManager,
      DocumentStoreStrategy documentStoreStrategy,
      BitmapLruCache bitmapLruCache,
      ComposerFactory composerFactory,
      ProcessorMonitor<Document> processorMonitor) {
    // Refuses a null processor with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        instance.provideDocumentProcessor(sapManager, documentStoreStrategy, bitmapLruCache, composerFactory, processorMonitor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Sits at the top of the chain of factories in this package. Its inputs include a
 * DocumentDraftExtractor, a DocumentProcessor and a Cleaner, which DocumentDraftExtractorFactory,
 * DocumentProcessorFactory and CleanerFactory produce from further providers. get() forwards the
 * stored providers to the static provideInstance, which resolves them and calls proxyPdfRenderer,
 * where the module builds the renderer and a null result is rejected. No layer here caches, so one
 * get() can fan out through every provider beneath it unless those providers reuse instances.
 */
package io.gallero.sdk.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.docprocessing.DocumentProcessor;
import io.gallero.sdk.docprocessing.draft.DocumentDraftExtractor;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.persistence.cleanup.Cleaner;
import io.gallero.sdk.process.PDFRenderer;

import javax.inject.Provider;

/**
 * Supplies a PDFRenderer by passing six dependencies to GalleroModule.providePdfRenderer. Each
 * dependency is pulled from its own Provider on every request.
 */
public final class PdfRendererFactory implements Factory<PDFRenderer> {
  private final GalleroModule module;

  private final Provider<Context> contextProvider;

  private final Provider<DocumentDraftExtractor> documentDraftExtractorProvider;

  private final Provider<DocumentProcessor> documentProcessorProvider;

  private final Provider<PageFileStorage> pageFileStorageProvider;

  private final Provider<Cleaner> cleanerProvider;

  private final Provider<SapManager> sapManagerProvider;

  public PdfRendererFactory(
      GalleroModule module,
      Provider<Context> contextProvider,
      Provider<DocumentDraftExtractor> documentDraftExtractorProvider,
      Provider<DocumentProcessor> documentProcessorProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<Cleaner> cleanerProvider,
      Provider<SapManager> sapManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.documentDraftExtractorProvider = documentDraftExtractorProvider;
    this.documentProcessorProvider = documentProcessorProvider;
    this.pageFileStorageProvider = pageFileStorageProvider;
    this.cleanerProvider = cleanerProvider;
    this.sapManagerProvider = sapManagerProvider;
  }

  public static PDFRenderer provideInstance(
      GalleroModule module,
      Provider<Context> contextProvider,
      Provider<DocumentDraftExtractor> documentDraftExtractorProvider,
      Provider<DocumentProcessor> documentProcessorProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<Cleaner> cleanerProvider,
      Provider<SapManager> sapManagerProvider) {
    // Resolved in parameter order, context first and SapManager last. The draft extractor and the
    // processor each have their own dependency trees, so a failure partway leaves earlier
    // dependencies built and later ones untouched.
    return proxyPdfRenderer(
        module,
        contextProvider.get(),
        documentDraftExtractorProvider.get(),
        documentProcessorProvider.get(),
        pageFileStorageProvider.get(),
        cleanerProvider.get(),
        sapManagerProvider.get());
  }

  @Override
  public PDFRenderer get() {
    return provideInstance(
        module,
        contextProvider,
        documentDraftExtractorProvider,
        documentProcessorProvider,
        pageFileStorageProvider,
        cleanerProvider,
        sapManagerProvider);
  }

  public static PdfRendererFactory create(
      GalleroModule module,
      Provider<Context> contextProvider,
      Provider<DocumentDraftExtractor> documentDraftExtractorProvider,
      Provider<DocumentProcessor> documentProcessorProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<Cleaner> cleanerProvider,
      Provider<SapManager> sapManagerProvider) {
    // Stores references only; building happens on get().
    return new PdfRendererFactory(
        module,
        contextProvider,
        documentDraftExtractorProvider,
        documentProcessorProvider,
        pageFileStorageProvider,
        cleanerProvider,
        sapManagerProvider);
  }

  /**
   * Can be called directly with ready values to skip the providers, and it still applies the same
   * null check.
   */
  public static PDFRenderer proxyPdfRenderer(
      GalleroModule instance,
      Context context,
      DocumentDraftExtractor documentDraftExtractor,
      DocumentProcessor documentProcessor,
      PageFileStorage pageFileStorage,
      Cleaner cleaner,
      SapManager sapManager) {
    // If providePdfRenderer returns null, a NullPointerException with the message below is thrown,
    // so null never reaches the caller.
    return Preconditions.checkNotNull(
        instance.providePdfRenderer(
            context,
            documentDraftExtractor,
            documentProcessor,
            pageFileStorage,
            cleaner,
            sapManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

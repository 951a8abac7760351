/*
 * Wires GalleroPDFRenderer for Dagger from an Android Context, three collaborators from another
 * package (draft extractor, page factory, document processor), the PageFileStorage and a cleaner.
 * The PageFileStorage input ties it to the persistence factories, which build that storage from a
 * processor and a PageStorage. Building this factory resolves none of its inputs.
 */
package io.gallero.sdk.process;

import android.content.Context;

import dagger.internal.Factory;

import io.gallero.sdk.persistence.PageFileStorage;

import javax.inject.Provider;

import net.syvodor.snap.persistence.PageFactory;
import net.syvodor.snap.persistence.cleanup.Cleaner;
import net.syvodor.snap.process.DocumentProcessor;
import net.syvodor.snap.process.draft.DocumentDraftExtractor;

/**
 * Factory for GalleroPDFRenderer, which takes six dependencies. Each get() resolves all six
 * providers and builds a new renderer, and nothing is cached here.
 */
public final class GalleroPDFRenderer_Factory implements Factory<GalleroPDFRenderer> {
  /**
   * Each field is final, so the set of inputs cannot change after construction.
   */
  private final Provider<Context> contextProvider;

  private final Provider<DocumentDraftExtractor> documentDraftExtractorProvider;

  private final Provider<PageFactory> pageFactoryProvider;

  private final Provider<DocumentProcessor> documentProcessorProvider;

  private final Provider<PageFileStorage> pageFileStorageProvider;

  private final Provider<Cleaner> cleanerProvider;

  /**
   * A null provider is accepted here and fails with NullPointerException only when get() reaches
   * it.
   */
  public GalleroPDFRenderer_Factory(
      Provider<Context> contextProvider,
      Provider<DocumentDraftExtractor> documentDraftExtractorProvider,
      Provider<PageFactory> pageFactoryProvider,
      Provider<DocumentProcessor> documentProcessorProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<Cleaner> cleanerProvider) {
    this.contextProvider = contextProvider;
    this.documentDraftExtractorProvider = documentDraftExtractorProvider;
    this.pageFactoryProvider = pageFactoryProvider;
    this.documentProcessorProvider = documentProcessorProvider;
    this.pageFileStorageProvider = pageFileStorageProvider;
    this.cleanerProvider = cleanerProvider;
  }

  @Override
  public GalleroPDFRenderer get() {
    // Delegates to provideInstance so that get() and the static entry share one construction path.
    return provideInstance(
        contextProvider,
        documentDraftExtractorProvider,
        pageFactoryProvider,
        documentProcessorProvider,
        pageFileStorageProvider,
        cleanerProvider);
  }

  /**
   * Parameter order must match the GalleroPDFRenderer constructor: context, draft extractor, page
   * factory, document processor, file storage, cleaner.
   */
  public static GalleroPDFRenderer provideInstance(
      Provider<Context> contextProvider,
      Provider<DocumentDraftExtractor> documentDraftExtractorProvider,
      Provider<PageFactory> pageFactoryProvider,
      Provider<DocumentProcessor> documentProcessorProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<Cleaner> cleanerProvider) {
    // Providers are called in argument order, left to right. If the page factory provider throws,
    // for example, the context and draft extractor have already been resolved. The document
    // processor, file storage and cleaner are then never requested, and no renderer is built.
    return new GalleroPDFRenderer(
        contextProvider.get(),
        documentDraftExtractorProvider.get(),
        pageFactoryProvider.get(),
        documentProcessorProvider.get(),
        pageFileStorageProvider.get(),
        cleanerProvider.get());
  }

  /**
   * Returns a new factory on each call, unlike StubTextOrientationScanner_Factory.create, which
   * reuses one instance.
   */
  public static GalleroPDFRenderer_Factory create(
      Provider<Context> contextProvider,
      Provider<DocumentDraftExtractor> documentDraftExtractorProvider,
      Provider<PageFactory> pageFactoryProvider,
      Provider<DocumentProcessor> documentProcessorProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<Cleaner> cleanerProvider) {
    return new GalleroPDFRenderer_Factory(
        contextProvider,
        documentDraftExtractorProvider,
        pageFactoryProvider,
        documentProcessorProvider,
        pageFileStorageProvider,
        cleanerProvider);
  }

  /**
   * Skips the providers and takes resolved values, so the caller controls which instances the
   * renderer shares with other objects.
   */
  public static GalleroPDFRenderer newGalleroPDFRenderer(
      Context context,
      DocumentDraftExtractor documentDraftExtractor,
      PageFactory pageFactory,
      DocumentProcessor documentProcessor,
      PageFileStorage pageFileStorage,
      Cleaner cleaner) {
    return new GalleroPDFRenderer(
        context,
        documentDraftExtractor,
        pageFactory,
        documentProcessor,
        pageFileStorage,
        cleaner);
  }
}

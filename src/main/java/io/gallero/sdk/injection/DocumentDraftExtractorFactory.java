/*
 * Sits one level above the two draft-extractor factories in this package, which build the combined
 * and multiple-documents extractors from a DocumentStoreStrategy and SharedPreferences. get()
 * calls provideInstance, which resolves both providers in order, and then
 * proxyDocumentDraftExtractor, which calls the module and refuses a null return. No result is
 * stored, so repeated get() calls reach both upstream providers again.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.docprocessing.draft.CombinedDocumentDraftExtractor;
import io.gallero.sdk.docprocessing.draft.DocumentDraftExtractor;
import io.gallero.sdk.docprocessing.draft.MultipleDocumentsDraftExtractor;

import javax.inject.Provider;

/**
 * Supplies the DocumentDraftExtractor by handing both a combined and a multiple-documents
 * extractor to GalleroModule.provideDocumentDraftExtractor. The module decides what it returns
 * from the pair.
 */
public final class DocumentDraftExtractorFactory implements Factory<DocumentDraftExtractor> {
  private final GalleroModule module;

  private final Provider<CombinedDocumentDraftExtractor> combinedDocumentDraftExtractorProvider;

  private final Provider<MultipleDocumentsDraftExtractor> multipleDocumentsDraftExtractorProvider;

  public DocumentDraftExtractorFactory(
      GalleroModule module,
      Provider<CombinedDocumentDraftExtractor> combinedDocumentDraftExtractorProvider,
      Provider<MultipleDocumentsDraftExtractor> multipleDocumentsDraftExtractorProvider) {
    this.module = module;
    this.combinedDocumentDraftExtractorProvider = combinedDocumentDraftExtractorProvider;
    this.multipleDocumentsDraftExtractorProvider = multipleDocumentsDraftExtractorProvider;
  }

  public static DocumentDraftExtractor provideInstance(
      GalleroModule module,
      Provider<CombinedDocumentDraftExtractor> combinedDocumentDraftExtractorProvider,
      Provider<MultipleDocumentsDraftExtractor> multipleDocumentsDraftExtractorProvider) {
    // Both extractors are built on every call, whichever the module ends up returning. The
    // combined one is resolved first, and an exception there leaves the multiple-documents
    // provider uncalled.
    return proxyDocumentDraftExtractor(
        module,
        combinedDocumentDraftExtractorProvider.get(),
        multipleDocumentsDraftExtractorProvider.get());
  }

  @Override
  public DocumentDraftExtractor get() {
    return provideInstance(
        module,
        combinedDocumentDraftExtractorProvider,
        multipleDocumentsDraftExtractorProvider);
  }

  public static DocumentDraftExtractorFactory create(
      GalleroModule module,
      Provider<CombinedDocumentDraftExtractor> combinedDocumentDraftExtractorProvider,
      Provider<MultipleDocumentsDraftExtractor> multipleDocumentsDraftExtractorProvider) {
    // Like the constructor, this only holds the providers without calling them, so nothing is
    // built until get().
    return new DocumentDraftExtractorFactory(module, combinedDocumentDraftExtractorProvider, multipleDocumentsDraftExtractorProvider);
  }

  public static DocumentDraftExtractor proxyDocumentDraftExtractor(
      GalleroModule instance,
      CombinedDocumentDraftExtractor combinedDocumentDraftExtractor,
      MultipleDocumentsDraftExtractor multipleDocumentsDraftExtractor) {
    // NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        instance.provideDocumentDraftExtractor(combinedDocumentDraftExtractor, multipleDocumentsDraftExtractor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

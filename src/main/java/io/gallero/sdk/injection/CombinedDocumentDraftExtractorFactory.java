/*
 * Supplies a CombinedDocumentDraftExtractor from a DocumentStoreStrategy and SharedPreferences,
 * both taken from Providers and handed to GalleroModule.provideCombinedDocumentDraftExtractor.
 * get() delegates to the static provideInstance, which unwraps the two providers, and that in turn
 * calls proxyCombinedDocumentDraftExtractor, which calls the module and requires a non-null
 * result. MultipleDocumentsDraftExtractorFactory takes the same two input types, and
 * DocumentDraftExtractorFactory takes the products of both.
 */
package io.gallero.sdk.injection;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.docprocessing.draft.CombinedDocumentDraftExtractor;
import io.gallero.sdk.persistence.DocumentStoreStrategy;

import javax.inject.Provider;

public final class CombinedDocumentDraftExtractorFactory implements Factory<CombinedDocumentDraftExtractor> {
  private final GalleroModule module;

  private final Provider<DocumentStoreStrategy> documentStoreStrategyProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public CombinedDocumentDraftExtractorFactory(
      GalleroModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.documentStoreStrategyProvider = documentStoreStrategyProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static CombinedDocumentDraftExtractor provideInstance(
      GalleroModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    // Both providers are queried on each call, strategy first, so any per-request cost of those
    // providers is paid every time get() runs.
    return proxyCombinedDocumentDraftExtractor(module, documentStoreStrategyProvider.get(), sharedPreferencesProvider.get());
  }

  @Override
  public CombinedDocumentDraftExtractor get() {
    return provideInstance(module, documentStoreStrategyProvider, sharedPreferencesProvider);
  }

  public static CombinedDocumentDraftExtractorFactory create(
      GalleroModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new CombinedDocumentDraftExtractorFactory(module, documentStoreStrategyProvider, sharedPreferencesProvider);
  }

  public static CombinedDocumentDraftExtractor proxyCombinedDocumentDraftExtractor(
      GalleroModule instance,
      DocumentStoreStrategy documentStoreStrategy,
      SharedPreferences sharedPreferences) {
    // A null from the module raises NullPointerException with the message below.
    return Preconditions.checkNotNull(
        instance.provideCombinedDocumentDraftExtractor(documentStoreStrategy, sharedPreferences),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

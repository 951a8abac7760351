/*
 * Supplies a MultipleDocumentsDraftExtractor from a DocumentStoreStrategy and SharedPreferences,
 * passed to GalleroModule.provideMultipleDocumentsDraftExtractor. get() forwards to
 * provideInstance, which resolves both providers, then to proxyMultipleDocumentsDraftExtractor,
 * which calls the module and requires a non-null result. It takes the same two inputs as
 * CombinedDocumentDraftExtractorFactory. DocumentDraftExtractorFactory consumes both extractor
 * types, so one draft-extractor request served by both factories queries each input provider
 * twice.
 */
package io.gallero.sdk.injection;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.docprocessing.draft.MultipleDocumentsDraftExtractor;
import io.gallero.sdk.persistence.DocumentStoreStrategy;

import javax.inject.Provider;

public final class MultipleDocumentsDraftExtractorFactory implements Factory<MultipleDocumentsDraftExtractor> {
  private final GalleroModule module;

  private final Provider<DocumentStoreStrategy> documentStoreStrategyProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public MultipleDocumentsDraftExtractorFactory(
      GalleroModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.documentStoreStrategyProvider = documentStoreStrategyProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MultipleDocumentsDraftExtractor provideInstance(
      GalleroModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    // The strategy is resolved before the preferences, and the module is called only after both
    // are in hand.
    return proxyMultipleDocumentsDraftExtractor(module, documentStoreStrategyProvider.get(), sharedPreferencesProvider.get());
  }

  @Override
  public MultipleDocumentsDraftExtractor get() {
    return provideInstance(module, documentStoreStrategyProvider, sharedPreferencesProvider);
  }

  public static MultipleDocumentsDraftExtractorFactory create(
      GalleroModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new MultipleDocumentsDraftExtractorFactory(module, documentStoreStrategyProvider, sharedPreferencesProvider);
  }

  public static MultipleDocumentsDraftExtractor proxyMultipleDocumentsDraftExtractor(
      GalleroModule instance,
      DocumentStoreStrategy documentStoreStrategy,
      SharedPreferences sharedPreferences) {
    // A null extractor raises NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideMultipleDocumentsDraftExtractor(documentStoreStrategy, sharedPreferences),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

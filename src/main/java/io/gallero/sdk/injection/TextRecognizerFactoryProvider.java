/*
 * Builds a TextRecognizerFactory, the widest binding here, from eight inputs: a SapManager, an
 * OcrPdfRenderer, a DocumentStoreStrategy, a SimpleComposer, a BlobStoreStrategy, a
 * PageFileStorage, OcrSettings and an OcrPdfRenderer.BitmapBinarizer. The constructor and create
 * only store the module and the eight providers. get passes them to the static provideInstance,
 * which resolves each provider once per call and hands the values to provideTextRecognizerFactory.
 * That method calls GalleroModule.provideTextRecognizerFactory and rejects a null result with a
 * NullPointerException, and nothing is cached between calls.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.docprocessing.compose.SimpleComposer;
import io.gallero.sdk.ocr.intelligence.OcrPdfRenderer;
import io.gallero.sdk.ocr.intelligence.OcrSettings;
import io.gallero.sdk.ocr.intelligence.TextRecognizerFactory;
import io.gallero.sdk.persistence.BlobStoreStrategy;
import io.gallero.sdk.persistence.DocumentStoreStrategy;
import io.gallero.sdk.persistence.PageFileStorage;

import javax.inject.Provider;

public final class TextRecognizerFactoryProvider implements Factory<TextRecognizerFactory> {
  private final GalleroModule module;

  private final Provider<SapManager> sapManagerProvider;

  /**
   * The renderer is requested here, and so are the inputs the renderer factory also takes
   * (DocumentStoreStrategy, BlobStoreStrategy, PageFileStorage, BitmapBinarizer), so the module
   * receives both the renderer and those parts.
   */
  private final Provider<OcrPdfRenderer> ocrPdfRendererProvider;

  private final Provider<DocumentStoreStrategy> documentStoreStrategyProvider;

  private final Provider<SimpleComposer> simpleComposerProvider;

  private final Provider<BlobStoreStrategy> blobStoreStrategyProvider;

  private final Provider<PageFileStorage> pageFileStorageProvider;

  private final Provider<OcrSettings> ocrSettingsProvider;

  private final Provider<OcrPdfRenderer.BitmapBinarizer> bitmapBinarizerProvider;

  public TextRecognizerFactoryProvider(GalleroModule module,
      Provider<SapManager> sapManagerProvider, Provider<OcrPdfRenderer> ocrPdfRendererProvider,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<SimpleComposer> simpleComposerProvider,
      Provider<BlobStoreStrategy> blobStoreStrategyProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<OcrSettings> ocrSettingsProvider,
      Provider<OcrPdfRenderer.BitmapBinarizer> bitmapBinarizerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.ocrPdfRendererProvider = ocrPdfRendererProvider;
    this.documentStoreStrategyProvider = documentStoreStrategyProvider;
    this.simpleComposerProvider = simpleComposerProvider;
    this.blobStoreStrategyProvider = blobStoreStrategyProvider;
    this.pageFileStorageProvider = pageFileStorageProvider;
    this.ocrSettingsProvider = ocrSettingsProvider;
    this.bitmapBinarizerProvider = bitmapBinarizerProvider;
  }

  public static TextRecognizerFactory provideInstance(GalleroModule module,
      Provider<SapManager> sapManagerProvider, Provider<OcrPdfRenderer> ocrPdfRendererProvider,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<SimpleComposer> simpleComposerProvider,
      Provider<BlobStoreStrategy> blobStoreStrategyProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<OcrSettings> ocrSettingsProvider,
      Provider<OcrPdfRenderer.BitmapBinarizer> bitmapBinarizerProvider) {
    // Resolution runs in argument order, from the SapManager to the BitmapBinarizer; an exception
    // from any provider leaves the later ones unresolved and the module uncalled. Whether the
    // renderer and the storage values resolved here share instances depends on how those providers
    // are bound.
    return provideTextRecognizerFactory(module, sapManagerProvider.get(), ocrPdfRendererProvider.get(), documentStoreStrategyProvider.get(), simpleComposerProvider.get(), blobStoreStrategyProvider.get(), pageFileStorageProvider.get(), ocrSettingsProvider.get(), bitmapBinarizerProvider.get());
  }

  @Override
  public TextRecognizerFactory get() {
    return provideInstance(module, sapManagerProvider, ocrPdfRendererProvider, documentStoreStrategyProvider, simpleComposerProvider, blobStoreStrategyProvider, pageFileStorageProvider, ocrSettingsProvider, bitmapBinarizerProvider);
  }

  public static TextRecognizerFactoryProvider create(GalleroModule module,
      Provider<SapManager> sapManagerProvider, Provider<OcrPdfRenderer> ocrPdfRendererProvider,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<SimpleComposer> simpleComposerProvider,
      Provider<BlobStoreStrategy> blobStoreStrategyProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<OcrSettings> ocrSettingsProvider,
      Provider<OcrPdfRenderer.BitmapBinarizer> bitmapBinarizerProvider) {
    return new TextRecognizerFactoryProvider(module, sapManagerProvider, ocrPdfRendererProvider, documentStoreStrategyProvider, simpleComposerProvider, blobStoreStrategyProvider, pageFileStorageProvider, ocrSettingsProvider, bitmapBinarizerProvider);
  }

  /**
   * Static and free of providers, so it can be called with eight values already in hand while
   * applying the same null check as get.
   */
  public static TextRecognizerFactory provideTextRecognizerFactory(GalleroModule instance,
      SapManager sapManager, OcrPdfRenderer ocrPdfRenderer,
      DocumentStoreStrategy documentStoreStrategy, SimpleComposer simpleComposer,
      BlobStoreStrategy blobStoreStrategy, PageFileStorage pageFileStorage,
      OcrSettings ocrSettings, OcrPdfRenderer.BitmapBinarizer bitmapBinarizer) {
    // The eight values are forwarded in the same order as the parameters; checkNotNull returns a
    // non-null result unchanged.
    return Preconditions.checkNotNull(instance.provideTextRecognizerFactory(sapManager, ocrPdfRenderer, documentStoreStrategy, simpleComposer, blobStoreStrategy, pageFileStorage, ocrSettings, bitmapBinarizer), "Cannot return null from a non-@Nullable @Provides method");
  }
}

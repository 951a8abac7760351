/*
 * Builds an OcrComposer from six collaborators: a DocumentStoreStrategy, a BlobManager, an
 * OcrPdfRenderer, a SimpleComposer, a SapManager and OcrSettings. The constructor and create only
 * store the module and the six providers, and nothing is resolved until get, which passes them to
 * the static provideInstance. That method pulls one value from each provider and hands them to
 * provideOcrComposer, which calls GalleroModule.provideOcrComposer and rejects a null result.
 * Because the factory keeps no result, every get call asks the module again.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.blob.BlobManager;
import io.gallero.sdk.docprocessing.compose.SimpleComposer;
import io.gallero.sdk.ocr.intelligence.OcrPdfRenderer;
import io.gallero.sdk.ocr.intelligence.OcrSettings;
import io.gallero.sdk.ocr.process.compose.OcrComposer;
import io.gallero.sdk.persistence.DocumentStoreStrategy;

import javax.inject.Provider;

public final class OcrComposerFactory implements Factory<OcrComposer> {
  private final GalleroModule module;

  private final Provider<DocumentStoreStrategy> documentStoreStrategyProvider;

  private final Provider<BlobManager> blobManagerProvider;

  private final Provider<OcrPdfRenderer> ocrPdfRendererProvider;

  private final Provider<SimpleComposer> simpleComposerProvider;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<OcrSettings> ocrSettingsProvider;

  public OcrComposerFactory(GalleroModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<BlobManager> blobManagerProvider, Provider<OcrPdfRenderer> ocrPdfRendererProvider,
      Provider<SimpleComposer> simpleComposerProvider, Provider<SapManager> sapManagerProvider,
      Provider<OcrSettings> ocrSettingsProvider) {
    this.module = module;
    this.documentStoreStrategyProvider = documentStoreStrategyProvider;
    this.blobManagerProvider = blobManagerProvider;
    this.ocrPdfRendererProvider = ocrPdfRendererProvider;
    this.simpleComposerProvider = simpleComposerProvider;
    this.sapManagerProvider = sapManagerProvider;
    this.ocrSettingsProvider = ocrSettingsProvider;
  }

  public static OcrComposer provideInstance(GalleroModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<BlobManager> blobManagerProvider, Provider<OcrPdfRenderer> ocrPdfRendererProvider,
      Provider<SimpleComposer> simpleComposerProvider, Provider<SapManager> sapManagerProvider,
      Provider<OcrSettings> ocrSettingsProvider) {
    // Each provider is asked once per call, in the order documentStoreStrategy, blobManager,
    // ocrPdfRenderer, simpleComposer, sapManager, ocrSettings; an exception from any of them stops
    // the later ones from being resolved and the module from being called.
    return provideOcrComposer(module, documentStoreStrategyProvider.get(), blobManagerProvider.get(), ocrPdfRendererProvider.get(), simpleComposerProvider.get(), sapManagerProvider.get(), ocrSettingsProvider.get());
  }

  @Override
  public OcrComposer get() {
    return provideInstance(module, documentStoreStrategyProvider, blobManagerProvider, ocrPdfRendererProvider, simpleComposerProvider, sapManagerProvider, ocrSettingsProvider);
  }

  public static OcrComposerFactory create(GalleroModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<BlobManager> blobManagerProvider, Provider<OcrPdfRenderer> ocrPdfRendererProvider,
      Provider<SimpleComposer> simpleComposerProvider, Provider<SapManager> sapManagerProvider,
      Provider<OcrSettings> ocrSettingsProvider) {
    return new OcrComposerFactory(module, documentStoreStrategyProvider, blobManagerProvider, ocrPdfRendererProvider, simpleComposerProvider, sapManagerProvider, ocrSettingsProvider);
  }

  /**
   * Being static, it can be called with values already in hand, bypassing the providers, and it
   * still applies the null check.
   */
  public static OcrComposer provideOcrComposer(GalleroModule instance,
      DocumentStoreStrategy documentStoreStrategy, BlobManager blobManager,
      OcrPdfRenderer ocrPdfRenderer, SimpleComposer simpleComposer, SapManager sapManager,
      OcrSettings ocrSettings) {
    // The six values are forwarded unchanged and in the same order to the module method.
    return Preconditions.checkNotNull(instance.provideOcrComposer(documentStoreStrategy, blobManager, ocrPdfRenderer, simpleComposer, sapManager, ocrSettings), "Cannot return null from a non-@Nullable @Provides method");
  }
}

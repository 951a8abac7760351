/*
 * Builds an OcrPdfRenderer from an Android Context, a DocumentStoreStrategy, a BlobStoreStrategy,
 * a PageFileStorage and an OcrPdfRenderer.BitmapBinarizer supplied by providers. Construction,
 * directly or through create, only records the module and the five providers. get forwards them to
 * the static provideInstance, which resolves each provider once per call and passes the values to
 * provideOcrPdfRenderer. There GalleroModule.provideOcrPdfRenderer is invoked and a null result is
 * turned into a NullPointerException, and no renderer is kept between calls.
 */
package io.gallero.sdk.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.ocr.intelligence.OcrPdfRenderer;
import io.gallero.sdk.persistence.BlobStoreStrategy;
import io.gallero.sdk.persistence.DocumentStoreStrategy;
import io.gallero.sdk.persistence.PageFileStorage;

import javax.inject.Provider;

public final class OcrPdfRendererFactory implements Factory<OcrPdfRenderer> {
  private final GalleroModule module;

  /**
   * Held as a provider, so the Context is only fetched when a renderer is actually requested.
   */
  private final Provider<Context> contextProvider;

  private final Provider<DocumentStoreStrategy> documentStoreStrategyProvider;

  private final Provider<BlobStoreStrategy> blobStoreStrategyProvider;

  private final Provider<PageFileStorage> pageFileStorageProvider;

  /**
   * BitmapBinarizer is a type nested in OcrPdfRenderer, so the renderer's own type names one of
   * its dependencies.
   */
  private final Provider<OcrPdfRenderer.BitmapBinarizer> bitmapBinarizerProvider;

  public OcrPdfRendererFactory(GalleroModule module, Provider<Context> contextProvider,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<BlobStoreStrategy> blobStoreStrategyProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<OcrPdfRenderer.BitmapBinarizer> bitmapBinarizerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.documentStoreStrategyProvider = documentStoreStrategyProvider;
    this.blobStoreStrategyProvider = blobStoreStrategyProvider;
    this.pageFileStorageProvider = pageFileStorageProvider;
    this.bitmapBinarizerProvider = bitmapBinarizerProvider;
  }

  public static OcrPdfRenderer provideInstance(GalleroModule module,
      Provider<Context> contextProvider,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<BlobStoreStrategy> blobStoreStrategyProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<OcrPdfRenderer.BitmapBinarizer> bitmapBinarizerProvider) {
    // Providers are resolved in argument order, starting with the Context; a failure in one
    // provider leaves the ones after it unresolved and the module uncalled.
    return provideOcrPdfRenderer(module, contextProvider.get(), documentStoreStrategyProvider.get(), blobStoreStrategyProvider.get(), pageFileStorageProvider.get(), bitmapBinarizerProvider.get());
  }

  @Override
  public OcrPdfRenderer get() {
    return provideInstance(module, contextProvider, documentStoreStrategyProvider, blobStoreStrategyProvider, pageFileStorageProvider, bitmapBinarizerProvider);
  }

  public static OcrPdfRendererFactory create(GalleroModule module, Provider<Context> contextProvider,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<BlobStoreStrategy> blobStoreStrategyProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<OcrPdfRenderer.BitmapBinarizer> bitmapBinarizerProvider) {
    return new OcrPdfRendererFactory(module, contextProvider, documentStoreStrategyProvider, blobStoreStrategyProvider, pageFileStorageProvider, bitmapBinarizerProvider);
  }

  public static OcrPdfRenderer provideOcrPdfRenderer(GalleroModule instance, Context context,
      DocumentStoreStrategy documentStoreStrategy, BlobStoreStrategy blobStoreStrategy,
      PageFileStorage pageFileStorage, OcrPdfRenderer.BitmapBinarizer bitmapBinarizer) {
    // The module receives the five values in the order they were resolved; checkNotNull returns
    // the value unchanged when it is not null.
    return Preconditions.checkNotNull(instance.provideOcrPdfRenderer(context, documentStoreStrategy, blobStoreStrategy, pageFileStorage, bitmapBinarizer), "Cannot return null from a non-@Nullable @Provides method");
  }
}

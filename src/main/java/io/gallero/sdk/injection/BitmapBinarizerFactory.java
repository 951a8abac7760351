/*
 * Adapts a ProcessorBitmapBinarizer to the OcrPdfRenderer.BitmapBinarizer type by passing it to
 * GalleroModule.provideBitmapBinarizer. Each get() pulls a processor from bitmapProvider, hands it
 * to the module and checks the module's result for null.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.binarization.ProcessorBitmapBinarizer;
import io.gallero.sdk.ocr.intelligence.OcrPdfRenderer;

import javax.inject.Provider;

public final class BitmapBinarizerFactory implements Factory<OcrPdfRenderer.BitmapBinarizer> {
  private final GalleroModule module;

  /**
   * Yields the ProcessorBitmapBinarizer that the module wraps. The scope of its binding decides
   * whether successive get() calls share one processor.
   */
  private final Provider<ProcessorBitmapBinarizer> bitmapProvider;

  public BitmapBinarizerFactory(
      GalleroModule module, Provider<ProcessorBitmapBinarizer> bitmapProvider) {
    this.module = module;
    this.bitmapProvider = bitmapProvider;
  }

  @Override
  public OcrPdfRenderer.BitmapBinarizer get() {
    return proxyBitmapBinarizer(module, bitmapProvider);
  }

  public static BitmapBinarizerFactory create(
      GalleroModule module, Provider<ProcessorBitmapBinarizer> bitmapProvider) {
    return new BitmapBinarizerFactory(module, bitmapProvider);
  }

  public static OcrPdfRenderer.BitmapBinarizer proxyBitmapBinarizer(
      GalleroModule module, Provider<ProcessorBitmapBinarizer> bitmapProvider) {
    return provideBitmapBinarizer(module, bitmapProvider.get());
  }

  public static OcrPdfRenderer.BitmapBinarizer provideBitmapBinarizer(GalleroModule instance, ProcessorBitmapBinarizer bitmapProcessor) {
    // NullPointerException with the fixed message if the module returns null for this processor.
    return Preconditions.checkNotNull(instance.provideBitmapBinarizer(bitmapProcessor), "Cannot return null from a non-@Nullable @Provides method");
  }
}

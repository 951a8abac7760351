/*
 * Builds a ProcessorBitmapBinarizer around an ImageProcessor through Dagger's Factory interface.
 * get() passes the stored provider to provideWrapper, which pulls one ImageProcessor and hands it
 * to proxyProvideWrapper, so each get() makes a new binarizer and asks the provider again.
 */
package io.gallero.sdk.binarization;

import dagger.internal.Factory;

import io.gallero.sdk.process.ImageProcessor;

import javax.inject.Provider;

public final class ProcessorWrapperFactory implements Factory<ProcessorBitmapBinarizer> {
  private final Provider<ImageProcessor> imageProcessorProvider;

  public ProcessorWrapperFactory(Provider<ImageProcessor> imageProcessorProvider) {
    this.imageProcessorProvider = imageProcessorProvider;
  }

  @Override
  public ProcessorBitmapBinarizer get() {
    return provideWrapper(imageProcessorProvider);
  }

  public static ProcessorWrapperFactory create(
      Provider<ImageProcessor> imageProcessorProvider) {
    return new ProcessorWrapperFactory(imageProcessorProvider);
  }

  public static ProcessorBitmapBinarizer provideWrapper(
      Provider<ImageProcessor> imageProcessorProvider) {
    return proxyProvideWrapper(imageProcessorProvider.get());
  }

  /**
   * Takes a ready ImageProcessor, so callers that already hold one skip the provider step.
   */
  public static ProcessorBitmapBinarizer proxyProvideWrapper(ImageProcessor imageProcessor) {
    return new ProcessorBitmapBinarizer(imageProcessor);
  }
}

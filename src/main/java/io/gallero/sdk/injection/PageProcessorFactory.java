/*
 * Builds a PageProcessor from an Android Context, a PageFileStorage, a ContourDetector and an
 * ImageProcessor, each obtained through a provider. The factory stores only the module and the
 * four providers, so creating it resolves nothing. Each get call goes through the static
 * provideInstance, which resolves all four providers and passes their values to
 * providePageProcessor. That method calls GalleroModule.providePageProcessor and throws a
 * NullPointerException with a fixed message if the module returns null.
 */
package io.gallero.sdk.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.docprocessing.PageProcessor;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.process.ImageProcessor;

import javax.inject.Provider;

public final class PageProcessorFactory implements Factory<PageProcessor> {
  private final GalleroModule module;

  private final Provider<Context> contextProvider;

  private final Provider<PageFileStorage> pageFileStorageProvider;

  private final Provider<ContourDetector> contourDetectorProvider;

  private final Provider<ImageProcessor> imageProcessorProvider;

  public PageProcessorFactory(GalleroModule module, Provider<Context> contextProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<ContourDetector> contourDetectorProvider,
      Provider<ImageProcessor> imageProcessorProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.pageFileStorageProvider = pageFileStorageProvider;
    this.contourDetectorProvider = contourDetectorProvider;
    this.imageProcessorProvider = imageProcessorProvider;
  }

  public static PageProcessor provideInstance(GalleroModule module,
      Provider<Context> contextProvider, Provider<PageFileStorage> pageFileStorageProvider,
      Provider<ContourDetector> contourDetectorProvider,
      Provider<ImageProcessor> imageProcessorProvider) {
    // Resolution order follows the arguments: Context, PageFileStorage, ContourDetector,
    // ImageProcessor; an exception in any provider prevents the later ones and the module call.
    return providePageProcessor(module, contextProvider.get(), pageFileStorageProvider.get(), contourDetectorProvider.get(), imageProcessorProvider.get());
  }

  @Override
  public PageProcessor get() {
    return provideInstance(module, contextProvider, pageFileStorageProvider, contourDetectorProvider, imageProcessorProvider);
  }

  public static PageProcessorFactory create(GalleroModule module, Provider<Context> contextProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<ContourDetector> contourDetectorProvider,
      Provider<ImageProcessor> imageProcessorProvider) {
    return new PageProcessorFactory(module, contextProvider, pageFileStorageProvider, contourDetectorProvider, imageProcessorProvider);
  }

  /**
   * Static and free of providers, so it can be used with already resolved values while keeping the
   * same null check as get.
   */
  public static PageProcessor providePageProcessor(GalleroModule instance, Context context,
      PageFileStorage pageFileStorage, ContourDetector contourDetector,
      ImageProcessor imageProcessor) {
    return Preconditions.checkNotNull(instance.providePageProcessor(context, pageFileStorage, contourDetector, imageProcessor), "Cannot return null from a non-@Nullable @Provides method");
  }
}

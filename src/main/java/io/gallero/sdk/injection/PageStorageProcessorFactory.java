/*
 * Builds a PageStorageProcessor from a ContourDetector, a PageStorage, PageStorageSettings and an
 * ImageProcessor delivered by providers. Constructing the factory or calling create only records
 * the module and the four providers. On each get, the static provideInstance resolves the
 * providers and hands the values to providePageStorageProcessor. That method calls
 * GalleroModule.providePageStorageProcessor and fails with a NullPointerException if that returns
 * null. Nothing is cached here, so repeated get calls reach the module each time.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.persistence.PageStorage;
import io.gallero.sdk.persistence.PageStorageProcessor;
import io.gallero.sdk.persistence.PageStorageSettings;
import io.gallero.sdk.process.ImageProcessor;

import javax.inject.Provider;

public final class PageStorageProcessorFactory implements Factory<PageStorageProcessor> {
  private final GalleroModule module;

  private final Provider<ContourDetector> contourDetectorProvider;

  private final Provider<PageStorage> pageStorageProvider;

  /**
   * Settings come through a provider like the other inputs, so whatever the provider returns at
   * each get call is used, not a value fixed when the factory is built.
   */
  private final Provider<PageStorageSettings> pageStorageSettingsProvider;

  private final Provider<ImageProcessor> imageProcessorProvider;

  public PageStorageProcessorFactory(GalleroModule module,
      Provider<ContourDetector> contourDetectorProvider,
      Provider<PageStorage> pageStorageProvider,
      Provider<PageStorageSettings> pageStorageSettingsProvider,
      Provider<ImageProcessor> imageProcessorProvider) {
    this.module = module;
    this.contourDetectorProvider = contourDetectorProvider;
    this.pageStorageProvider = pageStorageProvider;
    this.pageStorageSettingsProvider = pageStorageSettingsProvider;
    this.imageProcessorProvider = imageProcessorProvider;
  }

  public static PageStorageProcessor provideInstance(GalleroModule module,
      Provider<ContourDetector> contourDetectorProvider,
      Provider<PageStorage> pageStorageProvider,
      Provider<PageStorageSettings> pageStorageSettingsProvider,
      Provider<ImageProcessor> imageProcessorProvider) {
    // The ContourDetector is resolved first and the ImageProcessor last; if any provider throws,
    // the remaining ones and the module are skipped.
    return providePageStorageProcessor(module, contourDetectorProvider.get(), pageStorageProvider.get(), pageStorageSettingsProvider.get(), imageProcessorProvider.get());
  }

  @Override
  public PageStorageProcessor get() {
    return provideInstance(module, contourDetectorProvider, pageStorageProvider, pageStorageSettingsProvider, imageProcessorProvider);
  }

  public static PageStorageProcessorFactory create(GalleroModule module,
      Provider<ContourDetector> contourDetectorProvider,
      Provider<PageStorage> pageStorageProvider,
      Provider<PageStorageSettings> pageStorageSettingsProvider,
      Provider<ImageProcessor> imageProcessorProvider) {
    return new PageStorageProcessorFactory(module, contourDetectorProvider, pageStorageProvider, pageStorageSettingsProvider, imageProcessorProvider);
  }

  public static PageStorageProcessor providePageStorageProcessor(GalleroModule instance,
      ContourDetector contourDetector, PageStorage pageStorage,
      PageStorageSettings pageStorageSettings, ImageProcessor imageProcessor) {
    // Values reach the module in the order they were resolved; a non-null result is returned as
    // is.
    return Preconditions.checkNotNull(instance.providePageStorageProcessor(contourDetector, pageStorage, pageStorageSettings, imageProcessor), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies an ImageProcessor that needs no dependencies. get() calls proxyImageProcessor, which
 * calls provideImageProcessor, which asks GalleroModule.provideImageProcessor and throws
 * NullPointerException on a null result.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.process.ImageProcessor;

public final class ImageProcessorFactory implements Factory<ImageProcessor> {
  private final GalleroModule module;

  public ImageProcessorFactory(GalleroModule module) {
    this.module = module;
  }

  /**
   * Only forwards to provideImageProcessor; the null check lives there.
   */
  public static ImageProcessor proxyImageProcessor(GalleroModule instance) {
    return provideImageProcessor(instance);
  }

  public static ImageProcessor provideImageProcessor(GalleroModule instance) {
    return Preconditions.checkNotNull(
        instance.provideImageProcessor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ImageProcessor get() {
    return proxyImageProcessor(module);
  }

  public static ImageProcessorFactory create(GalleroModule module) {
    return new ImageProcessorFactory(module);
  }
}

/*
 * Provides TIFFWriter instances. The call runs through get(), proxyTIFFWriter and
 * provideTIFFWriter in turn and ends in GalleroModule, and a null result is rejected.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.tiffwriter.TIFFWriter;

/**
 * Has no dependencies; each get() calls GalleroModule.provideTiffWriter directly.
 */
public final class TIFFWriterFactory implements Factory<TIFFWriter> {
  private final GalleroModule module;

  public TIFFWriterFactory(GalleroModule module) {
    this.module = module;
  }

  @Override
  public TIFFWriter get() {
    return proxyTIFFWriter(module);
  }

  public static TIFFWriterFactory create(GalleroModule module) {
    return new TIFFWriterFactory(module);
  }

  public static TIFFWriter proxyTIFFWriter(GalleroModule instance) {
    return provideTIFFWriter(instance);
  }

  public static TIFFWriter provideTIFFWriter(GalleroModule instance) {
    // NullPointerException with the fixed message if the module returns null.
    return Preconditions.checkNotNull(instance.provideTiffWriter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

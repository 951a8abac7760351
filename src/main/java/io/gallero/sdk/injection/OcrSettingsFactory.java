/*
 * Supplies OcrSettings straight from GalleroModule.provideOcrSettings, which takes no
 * dependencies. get, provideInstance and provideOcrSettings form a chain that ends in a null
 * check, and every get call asks the module again.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.ocr.intelligence.OcrSettings;

public final class OcrSettingsFactory implements Factory<OcrSettings> {
  private final GalleroModule module;

  public OcrSettingsFactory(GalleroModule module) {
    this.module = module;
  }

  public static OcrSettings provideInstance(GalleroModule module) {
    return provideOcrSettings(module);
  }

  @Override
  public OcrSettings get() {
    return provideInstance(module);
  }

  public static OcrSettingsFactory create(GalleroModule module) {
    return new OcrSettingsFactory(module);
  }

  public static OcrSettings provideOcrSettings(GalleroModule instance) {
    return Preconditions.checkNotNull(instance.provideOcrSettings(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

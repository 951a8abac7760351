/*
 * Dagger Factory for P2ComposerFactory. It keeps four providers and, on every get, builds a new
 * P2ComposerFactory from one get on each provider, in constructor order: device utils, OCR
 * composer, simple composer, JPEG composer. create wraps providers into a factory instance.
 * newP2ComposerFactory skips providers and builds from instances that are already made.
 */
package io.gallero.sdk.process.compose;

import dagger.internal.Factory;

import io.gallero.sdk.docprocessing.compose.JpegComposer;
import io.gallero.sdk.docprocessing.compose.SimpleComposer;
import io.gallero.sdk.ocr.process.compose.OcrComposer;
import io.gallero.sdk.util.device.DeviceUtils;

import javax.inject.Provider;

/**
 * Each get builds a new P2ComposerFactory, drawing every dependency from its provider.
 */
public final class P2ComposerFactory_Factory implements Factory<P2ComposerFactory> {
  /**
   * Providers are stored rather than their values, so each get asks them again. Whether the same
   * DeviceUtils or composer comes back each time depends on how the providers are bound.
   */
  private final Provider<DeviceUtils> deviceUtilsProvider;

  private final Provider<OcrComposer> ocrComposerProvider;

  private final Provider<SimpleComposer> simpleComposerProvider;

  private final Provider<JpegComposer> jpegComposerProvider;

  public P2ComposerFactory_Factory(Provider<DeviceUtils> deviceUtilsProvider,
      Provider<OcrComposer> ocrComposerProvider, Provider<SimpleComposer> simpleComposerProvider,
      Provider<JpegComposer> jpegComposerProvider) {
    this.deviceUtilsProvider = deviceUtilsProvider;
    this.ocrComposerProvider = ocrComposerProvider;
    this.simpleComposerProvider = simpleComposerProvider;
    this.jpegComposerProvider = jpegComposerProvider;
  }

  @Override
  public P2ComposerFactory get() {
    // Delegates to the static provideInstance, so get and direct static callers build the factory
    // the same way.
    return provideInstance(deviceUtilsProvider, ocrComposerProvider, simpleComposerProvider, jpegComposerProvider);
  }

  public static P2ComposerFactory provideInstance(Provider<DeviceUtils> deviceUtilsProvider,
      Provider<OcrComposer> ocrComposerProvider, Provider<SimpleComposer> simpleComposerProvider,
      Provider<JpegComposer> jpegComposerProvider) {
    // The arguments follow the Kotlin constructor's parameter order. The four types differ, so a
    // swap would fail to compile rather than inject the wrong object.
    return new P2ComposerFactory(deviceUtilsProvider.get(), ocrComposerProvider.get(),
        simpleComposerProvider.get(), jpegComposerProvider.get());
  }

  public static P2ComposerFactory_Factory create(Provider<DeviceUtils> deviceUtilsProvider,
      Provider<OcrComposer> ocrComposerProvider, Provider<SimpleComposer> simpleComposerProvider,
      Provider<JpegComposer> jpegComposerProvider) {
    // Only stores the providers; nothing is fetched until get is called.
    return new P2ComposerFactory_Factory(deviceUtilsProvider, ocrComposerProvider, simpleComposerProvider, jpegComposerProvider);
  }

  /**
   * Builds without providers, for callers that already hold the four dependencies.
   */
  public static P2ComposerFactory newP2ComposerFactory(DeviceUtils deviceUtils,
      OcrComposer ocrComposer, SimpleComposer simpleComposer, JpegComposer jpegComposer) {
    return new P2ComposerFactory(deviceUtils, ocrComposer, simpleComposer, jpegComposer);
  }
}

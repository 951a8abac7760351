/*
 * Dagger factory for ZXingBarcodeDetector. get() and provideInstance() read the Context provider
 * on each call and build a new detector with its own MultiFormatReader. create() wraps a provider,
 * while newZXingBarcodeDetector() takes a Context directly.
 */
package net.syvodor.snap.camera.barcode;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ZXingBarcodeDetector_Factory implements Factory<ZXingBarcodeDetector> {
  private final Provider<Context> contextProvider;

  public ZXingBarcodeDetector_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ZXingBarcodeDetector get() {
    return provideInstance(contextProvider);
  }

  public static ZXingBarcodeDetector provideInstance(Provider<Context> contextProvider) {
    return new ZXingBarcodeDetector(contextProvider.get());
  }

  public static ZXingBarcodeDetector_Factory create(Provider<Context> contextProvider) {
    return new ZXingBarcodeDetector_Factory(contextProvider);
  }

  public static ZXingBarcodeDetector newZXingBarcodeDetector(Context context) {
    return new ZXingBarcodeDetector(context);
  }
}

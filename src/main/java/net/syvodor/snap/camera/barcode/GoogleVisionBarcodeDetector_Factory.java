/*
 * Dagger factory that builds GoogleVisionBarcodeDetector from a Context provider. get() and
 * provideInstance() read the provider on each call, so every call creates a new detector with its
 * own underlying BarcodeDetector. create() wraps a provider, while
 * newGoogleVisionBarcodeDetector() takes a Context directly.
 */
package net.syvodor.snap.camera.barcode;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GoogleVisionBarcodeDetector_Factory implements Factory<GoogleVisionBarcodeDetector> {
  private final Provider<Context> contextProvider;

  public GoogleVisionBarcodeDetector_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public GoogleVisionBarcodeDetector get() {
    return provideInstance(contextProvider);
  }

  public static GoogleVisionBarcodeDetector provideInstance(Provider<Context> contextProvider) {
    return new GoogleVisionBarcodeDetector(contextProvider.get());
  }

  public static GoogleVisionBarcodeDetector_Factory create(Provider<Context> contextProvider) {
    return new GoogleVisionBarcodeDetector_Factory(contextProvider);
  }

  public static GoogleVisionBarcodeDetector newGoogleVisionBarcodeDetector(Context context) {
    return new GoogleVisionBarcodeDetector(context);
  }
}

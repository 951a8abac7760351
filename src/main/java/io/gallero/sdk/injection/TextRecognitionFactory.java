/*
 * Builds TextRecognition from a SapManager and a TextRecognizerFactory through
 * GalleroModule.provideTextRecognition. The SapManager is resolved on every get(). The recognizer
 * factory is handed over as a dagger Lazy, so it is not created when TextRecognition is built,
 * only on the Lazy's first get(). A null result from the module is rejected.
 */
package io.gallero.sdk.injection;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.ocr.intelligence.TextRecognizerFactory;
import io.gallero.sdk.ocr.process.TextRecognition;

import javax.inject.Provider;

public final class TextRecognitionFactory implements Factory<TextRecognition> {
  private final GalleroModule module;

  private final Provider<SapManager> sapManagerProvider;

  /**
   * Never called directly by this class. It is only wrapped in a Lazy, so creating the factory is
   * deferred to whoever holds the TextRecognition.
   */
  private final Provider<TextRecognizerFactory> textRecognizerFactoryProvider;

  public TextRecognitionFactory(
      GalleroModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<TextRecognizerFactory> textRecognizerFactoryProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.textRecognizerFactoryProvider = textRecognizerFactoryProvider;
  }

  @Override
  public TextRecognition get() {
    return proxyTextRecognition(module, sapManagerProvider, textRecognizerFactoryProvider);
  }

  public static TextRecognitionFactory create(
      GalleroModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<TextRecognizerFactory> textRecognizerFactoryProvider) {
    return new TextRecognitionFactory(module, sapManagerProvider, textRecognizerFactoryProvider);
  }

  public static TextRecognition proxyTextRecognition(
      GalleroModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<TextRecognizerFactory> textRecognizerFactoryProvider) {
    // DoubleCheck.lazy wraps the provider so that the first get() on the Lazy creates the
    // TextRecognizerFactory and later calls return that cached instance. A new Lazy is made per
    // TextRecognition, so two recognitions do not share this cache.
    return provideTextRecognition(module, sapManagerProvider.get(), DoubleCheck.lazy(textRecognizerFactoryProvider));
  }

  public static TextRecognition provideTextRecognition(GalleroModule instance, SapManager sapManager, Lazy<TextRecognizerFactory> textRecognizerFactory) {
    // NullPointerException with the fixed message if the module returns null. The check does not
    // resolve the Lazy.
    return Preconditions.checkNotNull(instance.provideTextRecognition(sapManager, textRecognizerFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Turns GalleroModule's business-card provide method into an injectable Factory. get() pulls one
 * instance from each of the four providers and hands them to the module. A null result from the
 * module becomes a NullPointerException with a message, so a null never reaches the code being
 * injected. The static methods let callers such as a component reach the same construction path
 * without creating a factory object, either with providers or with already-resolved values.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.businesscard.BusinessCardsImageProcessor;
import io.gallero.sdk.docprocessing.PageProcessor;
import io.gallero.sdk.ocr.OpticalCharacterRecognizer;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.textorientation.TextOrientationScanner;

import javax.inject.Provider;

/**
 * Supplies a BusinessCardsImageProcessor from GalleroModule. It holds providers, not instances, so
 * none of the four dependencies is resolved until get() is called.
 */
public final class BusinessCardsImageProcessorFactory implements Factory<BusinessCardsImageProcessor> {
  /**
   * Module whose provide method does the actual construction. It is stored without a null check,
   * so a null module fails only when get() runs.
   */
  private final GalleroModule module;

  private final Provider<OpticalCharacterRecognizer> recognizerProvider;

  private final Provider<PageFileStorage> storageProvider;

  private final Provider<PageProcessor> processorProvider;

  private final Provider<TextOrientationScanner> scannerProvider;

  public BusinessCardsImageProcessorFactory(GalleroModule module,
      Provider<OpticalCharacterRecognizer> recognizerProvider,
      Provider<PageFileStorage> storageProvider, Provider<PageProcessor> processorProvider,
      Provider<TextOrientationScanner> scannerProvider) {
    this.module = module;
    this.recognizerProvider = recognizerProvider;
    this.storageProvider = storageProvider;
    this.processorProvider = processorProvider;
    this.scannerProvider = scannerProvider;
  }

  /**
   * Resolves all four providers at once, left to right in argument order, before the module is
   * called. A dependency that throws while being built stops construction before the module is
   * reached, and the providers after it are never asked.
   */
  public static BusinessCardsImageProcessor proxyProvideBusinessCardsImageProcessor(
      GalleroModule instance, Provider<OpticalCharacterRecognizer> recognizerProvider,
      Provider<PageFileStorage> storageProvider, Provider<PageProcessor> processorProvider,
      Provider<TextOrientationScanner> scannerProvider) {
    return provideBusinessCardsImageProcessor(instance, recognizerProvider.get(), storageProvider.get(), processorProvider.get(), scannerProvider.get());
  }

  @Override
  public BusinessCardsImageProcessor get() {
    // Nothing is cached here, so each call runs the module method again. A caller that wants one
    // shared processor wraps this factory, as the component does with DoubleCheck.provider.
    return proxyProvideBusinessCardsImageProcessor(module, recognizerProvider, storageProvider, processorProvider, scannerProvider);
  }

  /**
   * Only stores the providers. No dependency is requested until get() is called.
   */
  public static BusinessCardsImageProcessorFactory create(GalleroModule module,
      Provider<OpticalCharacterRecognizer> recognizerProvider,
      Provider<PageFileStorage> storageProvider, Provider<PageProcessor> processorProvider,
      Provider<TextOrientationScanner> scannerProvider) {
    return new BusinessCardsImageProcessorFactory(module, recognizerProvider, storageProvider, processorProvider, scannerProvider);
  }

  public static BusinessCardsImageProcessor provideBusinessCardsImageProcessor(GalleroModule instance,
      OpticalCharacterRecognizer recognizer, PageFileStorage storage, PageProcessor processor,
      TextOrientationScanner scanner) {
    // A null from the module is turned into a NullPointerException carrying this message. Any
    // exception the module throws itself passes through unchanged.
    return Preconditions.checkNotNull(
        instance.provideBusinessCardsImageProcessor(recognizer, storage, processor, scanner), "Cannot return null from a non-@Nullable @Provides method");
  }
}

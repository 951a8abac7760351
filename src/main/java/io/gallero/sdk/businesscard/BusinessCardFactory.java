/*
 * Assembles a BusinessCardsProcessor from four collaborators: a character recognizer, page file
 * storage, a page processor and a text orientation scanner. The four providers are fixed at
 * construction. get() hands them to provideBusinessCard, which resolves each one and passes the
 * values to proxyProvideBusinessCard for the constructor call. Nothing is cached here, so every
 * get() yields a new processor and queries all four providers again; any sharing of collaborators
 * depends on what those providers return.
 */
package io.gallero.sdk.businesscard;

import dagger.internal.Factory;

import io.gallero.sdk.docprocessing.PageProcessor;
import io.gallero.sdk.ocr.OpticalCharacterRecognizer;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.textorientation.TextOrientationScanner;

import javax.inject.Provider;

public final class BusinessCardFactory implements Factory<BusinessCardsProcessor> {
  private final Provider<OpticalCharacterRecognizer> recognizerProvider;

  private final Provider<PageFileStorage> pageFileStorageProvider;

  private final Provider<PageProcessor> pageProcessorProvider;

  private final Provider<TextOrientationScanner> scannerProvider;

  public BusinessCardFactory(
      Provider<OpticalCharacterRecognizer> recognizerProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<PageProcessor> pageProcessorProvider,
      Provider<TextOrientationScanner> scannerProvider) {
    this.recognizerProvider = recognizerProvider;
    this.pageFileStorageProvider = pageFileStorageProvider;
    this.pageProcessorProvider = pageProcessorProvider;
    this.scannerProvider = scannerProvider;
  }

  @Override
  public BusinessCardsProcessor get() {
    return provideBusinessCard(recognizerProvider, pageFileStorageProvider, pageProcessorProvider, scannerProvider);
  }

  public static BusinessCardFactory create(
      Provider<OpticalCharacterRecognizer> recognizerProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<PageProcessor> pageProcessorProvider,
      Provider<TextOrientationScanner> scannerProvider) {
    return new BusinessCardFactory(recognizerProvider, pageFileStorageProvider, pageProcessorProvider, scannerProvider);
  }

  public static BusinessCardsProcessor provideBusinessCard(
      Provider<OpticalCharacterRecognizer> recognizerProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<PageProcessor> pageProcessorProvider,
      Provider<TextOrientationScanner> scannerProvider) {
    // Java evaluates arguments left to right, so the recognizer provider is queried first and the
    // scanner provider last; if one of them throws, the later ones are not called and no processor
    // is built.
    return proxyProvideBusinessCard(recognizerProvider.get(), pageFileStorageProvider.get(), pageProcessorProvider.get(), scannerProvider.get());
  }

  /**
   * Lets callers that already hold all four instances skip provider lookup; the argument order
   * must match the BusinessCardsProcessor constructor.
   */
  public static BusinessCardsProcessor proxyProvideBusinessCard(
      OpticalCharacterRecognizer recognizer,
      PageFileStorage pageFileStorage,
      PageProcessor pageProcessor,
      TextOrientationScanner scanner) {
    return new BusinessCardsProcessor(recognizer, pageFileStorage, pageProcessor, scanner);
  }
}

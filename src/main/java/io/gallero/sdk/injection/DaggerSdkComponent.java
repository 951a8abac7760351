/*
 * Wires the SDK object graph from three modules and exposes it through SdkComponent's accessors.
 * Builder collects a SystemServicesModule, a GalleroModule (a default one is created if none is
 * set) and a PageStorageModule; build() checks them, and the constructor runs initialize once to
 * create every provider field. Dependencies wrapped in DoubleCheck.provider are built at most once
 * per component and then shared. Bare factory fields and the private helper methods call the
 * module provide methods again on each use. Accessors either return a memoised provider's value or
 * assemble a chain of helpers on the spot.
 */
package io.gallero.sdk.injection;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.gallero.multipleobjectsscanner.MultipleObjectsDetector;
import io.gallero.sap.SapManager;
import io.gallero.sdk.barcode.GalleroBarcodeDetector;
import io.gallero.sdk.binarization.ProcessorWrapperFactory;
import io.gallero.sdk.blob.BlobFactory;
import io.gallero.sdk.blob.BlobManager;
import io.gallero.sdk.businesscard.BusinessCardsImageProcessor;
import io.gallero.sdk.chequescanner.ChequeScanner;
import io.gallero.sdk.connectivity.BlobsStorage;
import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.dcscanner.DCScanner;
import io.gallero.sdk.docprocessing.DocumentProcessor;
import io.gallero.sdk.docprocessing.PageProcessor;
import io.gallero.sdk.docprocessing.ProcessorMonitor;
import io.gallero.sdk.docprocessing.compose.ComposerFactory;
import io.gallero.sdk.docprocessing.draft.CombinedDocumentDraftExtractor;
import io.gallero.sdk.docprocessing.draft.DocumentDraftExtractor;
import io.gallero.sdk.docprocessing.draft.MultipleDocumentsDraftExtractor;
import io.gallero.sdk.entity.Document;
import io.gallero.sdk.filterpredictor.FilterPredictor;
import io.gallero.sdk.hicscanner.HealthInsuranceCardScanner;
import io.gallero.sdk.idcardscanner.IdCardScanner;
import io.gallero.sdk.mrzscanner.MRZScanner;
import io.gallero.sdk.ocr.OpticalCharacterRecognizer;
import io.gallero.sdk.ocr.intelligence.OcrSettings;
import io.gallero.sdk.ocr.process.TextRecognition;
import io.gallero.sdk.payformscanner.PayFormScanner;
import io.gallero.sdk.persistance.IdCardFileStorage;
import io.gallero.sdk.persistence.BarcodeFileStorage;
import io.gallero.sdk.persistence.BlobStoreStrategy;
import io.gallero.sdk.persistence.DocumentStoreStrategy;
import io.gallero.sdk.persistence.DraftPagesRepository;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.persistence.PageStorage;
import io.gallero.sdk.persistence.PageStorageProcessor;
import io.gallero.sdk.persistence.PageStorageSettings;
import io.gallero.sdk.persistence.cleanup.Cleaner;
import io.gallero.sdk.process.BlurEstimator;
import io.gallero.sdk.process.ImageProcessor;
import io.gallero.sdk.process.PDFRenderer;
import io.gallero.sdk.process.compose.P2ComposerFactory_Factory;
import io.gallero.sdk.storage.PageFileStorageFactory;
import io.gallero.sdk.storage.PageStorageFactory;
import io.gallero.sdk.storage.PageStorageModule;
import io.gallero.sdk.storage.PageStorageSettingsFactory;
import io.gallero.sdk.textorientation.TextOrientationScanner;
import io.gallero.sdk.util.bitmap.BitmapLruCache;
import io.gallero.sdk.util.device.DeviceUtils_Factory;
import io.gallero.tiffwriter.TIFFWriter;

import javax.inject.Provider;

public final class DaggerSdkComponent implements SdkComponent {
  /**
   * Memoised Application, also fed into the SapManager, the blob store strategy and the ID-card
   * and barcode file storages, so all of them receive the same instance.
   */
  private Provider<Application> applicationProvider;

  /**
   * Memoised, so every scanner factory below that takes it receives one shared SapManager per
   * component.
   */
  private Provider<SapManager> sapManagerProvider;

  /**
   * Holds the GalleroModule taken from builder.sdkModule, not the builder's SystemServicesModule.
   * Every provide* call below passes it as the module instance.
   */
  private GalleroModule appModule;

  private Provider<Context> contextProvider;

  private Provider<SharedPreferences> sharedPreferencesProvider;

  private Provider<ActivityManager> activityManagerProvider;

  private Provider<BitmapLruCache> bitmapLruCacheProvider;

  /**
   * Factory fields like this one, with no DoubleCheck wrapper, call the module each time a
   * dependent asks them for a value.
   */
  private DocumentStoreStrategyFactory documentStoreStrategyFactory;

  private BlobStoreStrategyFactory blobStoreStrategyFactory;

  private Provider<AssetManager> assetManagerProvider;

  private BlobsStorageFactory blobsStorageFactory;

  private BlobFactoryFactory blobFactoryFactory;

  private BlobManagerFactory blobManagerFactory;

  private ContourDetectorFactory contourDetectorFactory;

  private Provider<PageStorageSettings> pageStorageSettingsProvider;

  private Provider<PageStorage> pageStorageProvider;

  private Provider<ImageProcessor> imageProcessorProvider;

  private PageStorageProcessorFactory pageStorageProcessorFactory;

  private Provider<PageFileStorage> pageFileStorageProvider;

  private SimpleComposerFactory combinedDraftExtractorFactory;

  private JpegComposerFactory multipleDraftExtractorFactory;

  private BaseComposerFactoryFactory composerFactoryFactory;

  private DeviceUtils_Factory deviceUtilsFactory;

  private ProcessorWrapperFactory pdfProcessorFactory;

  private BitmapBinarizerFactory blobFactoryWrapper;

  private OcrPdfRendererFactory documentProcessorFactory;

  private Provider<OcrSettings> ocrSettingsProvider;

  private OcrComposerFactory documentComposer;

  private P2ComposerFactory_Factory p2ComposerFactoryFactory;

  private TextRecognizerFactoryProvider ocrIntelligenceFactory;

  private Provider<PayFormScanner> payFormScannerProvider;

  private Provider<BlurEstimator> blurEstimatorProvider;

  private Provider<GalleroBarcodeDetector> barcodeDetectorProvider;

  private Provider<MRZScanner> mrzScannerProvider;

  private Provider<TextOrientationScanner> textOrientationScannerProvider;

  private Provider<DCScanner> dcScannerProvider;

  private Provider<ChequeScanner> chequeScannerProvider;

  private Provider<HealthInsuranceCardScanner> hicScannerProvider;

  private Provider<FilterPredictor> filterPredictorProvider;

  private Provider<MultipleObjectsDetector> multipleObjectsDetectorProvider;

  private TextRecognitionFactory textRecognitionFactory;

  private OpticalCharacterRecognizerFactory ocrRecogniserFactory;

  private PageProcessorFactory pageProcessorFactory;

  private Provider<BusinessCardsImageProcessor> businessCardsImageProcessorProvider;

  private Provider<IdCardScanner> idCardScannerProvider;

  private DaggerSdkComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Order in this method matters: each create call captures the field values as they are at that
    // moment. A provider must therefore be assigned before any line that passes it on; a field
    // still null when captured fails only later, when get() runs.
    this.applicationProvider = DoubleCheck.provider(ApplicationFactory.create(builder.appModule));
    this.sapManagerProvider = DoubleCheck.provider(SapManagerFactory.create(builder.sdkModule, applicationProvider));
    // Read by every private helper and accessor below, which use this field rather than
    // builder.sdkModule.
    this.appModule = builder.sdkModule;
    this.contextProvider = DoubleCheck.provider(ContextFactory.create(builder.appModule));
    this.sharedPreferencesProvider = DoubleCheck.provider(SharedPreferencesFactory.create(builder.appModule));
    this.activityManagerProvider = DoubleCheck.provider(ActivityManagerFactory.create(builder.appModule));
    this.bitmapLruCacheProvider = DoubleCheck.provider(BitmapLruCacheFactory.create(builder.sdkModule, activityManagerProvider));
    this.documentStoreStrategyFactory = DocumentStoreStrategyFactory.create(builder.sdkModule, contextProvider, sharedPreferencesProvider);
    this.blobStoreStrategyFactory = BlobStoreStrategyFactory.create(builder.sdkModule, applicationProvider, sharedPreferencesProvider);
    this.assetManagerProvider = DoubleCheck.provider(AssetManagerFactory.create(builder.appModule));
    this.blobsStorageFactory = BlobsStorageFactory.create(builder.sdkModule, sharedPreferencesProvider);
    this.blobFactoryFactory = BlobFactoryFactory.create(builder.sdkModule, blobStoreStrategyFactory, blobsStorageFactory, assetManagerProvider);
    this.blobManagerFactory = BlobManagerFactory.create(builder.sdkModule, blobStoreStrategyFactory, assetManagerProvider, blobFactoryFactory);
    this.contourDetectorFactory = ContourDetectorFactory.create(builder.sdkModule, blobManagerFactory);
    // These two come from PageStorageModule, which build() requires alongside
    // SystemServicesModule.
    this.pageStorageSettingsProvider = DoubleCheck.provider(PageStorageSettingsFactory.create(builder.sdkDependencies));
    this.pageStorageProvider = DoubleCheck.provider(PageStorageFactory.create(builder.sdkDependencies, pageStorageSettingsProvider));
    this.imageProcessorProvider = DoubleCheck.provider(ImageProcessorFactory.create(builder.sdkModule));
    this.pageStorageProcessorFactory = PageStorageProcessorFactory.create(builder.sdkModule, contourDetectorFactory, pageStorageProvider, pageStorageSettingsProvider, imageProcessorProvider);
    // Because this provider is memoised, the unscoped pageStorageProcessorFactory is consulted
    // only once, for the first PageFileStorage. Every dependent below then reuses that same
    // storage.
    this.pageFileStorageProvider = DoubleCheck.provider(PageFileStorageFactory.create(builder.sdkDependencies, pageStorageProcessorFactory, pageStorageProvider));
    this.combinedDraftExtractorFactory = SimpleComposerFactory.create(builder.sdkModule, documentStoreStrategyFactory, pageFileStorageProvider);
    this.multipleDraftExtractorFactory = JpegComposerFactory.create(builder.sdkModule, documentStoreStrategyFactory, pageFileStorageProvider);
    this.composerFactoryFactory = BaseComposerFactoryFactory.create(builder.sdkModule, combinedDraftExtractorFactory, multipleDraftExtractorFactory);
    this.deviceUtilsFactory = DeviceUtils_Factory.create(contextProvider);
    this.pdfProcessorFactory = ProcessorWrapperFactory.create(imageProcessorProvider);
    this.blobFactoryWrapper = BitmapBinarizerFactory.create(builder.sdkModule, pdfProcessorFactory);
    this.documentProcessorFactory = OcrPdfRendererFactory.create(builder.sdkModule, contextProvider, documentStoreStrategyFactory, blobStoreStrategyFactory, pageFileStorageProvider, blobFactoryWrapper);
    this.ocrSettingsProvider = DoubleCheck.provider(OcrSettingsFactory.create(builder.sdkModule));
    // Takes the document store strategy, blob manager, document processor and combined-extractor
    // factories unscoped, next to the shared SapManager and OCR settings.
    this.documentComposer = OcrComposerFactory.create(builder.sdkModule, documentStoreStrategyFactory, blobManagerFactory, documentProcessorFactory, combinedDraftExtractorFactory, sapManagerProvider, ocrSettingsProvider);
    this.p2ComposerFactoryFactory = P2ComposerFactory_Factory.create(deviceUtilsFactory, documentComposer, combinedDraftExtractorFactory, multipleDraftExtractorFactory);
    this.ocrIntelligenceFactory = TextRecognizerFactoryProvider.create(builder.sdkModule, sapManagerProvider, documentProcessorFactory, documentStoreStrategyFactory, combinedDraftExtractorFactory, blobStoreStrategyFactory, pageFileStorageProvider, ocrSettingsProvider, blobFactoryWrapper);
    this.payFormScannerProvider = DoubleCheck.provider(PayFormScannerFactory.create(builder.sdkModule, sapManagerProvider, blobManagerFactory));
    this.blurEstimatorProvider = DoubleCheck.provider(BlurEstimatorFactory.create(builder.sdkModule, sapManagerProvider, blobManagerFactory));
    this.barcodeDetectorProvider = DoubleCheck.provider(GalleroBarcodeDetectorFactory.create(builder.sdkModule, sapManagerProvider, blobManagerFactory));
    this.mrzScannerProvider = DoubleCheck.provider(MrzScannerFactory.create(builder.sdkModule, sapManagerProvider, blobManagerFactory));
    this.textOrientationScannerProvider = DoubleCheck.provider(TextOrientationScannerFactory.create(builder.sdkModule, sapManagerProvider, blobManagerFactory));
    this.dcScannerProvider = DoubleCheck.provider(DcScannerFactory.create(builder.sdkModule, sapManagerProvider, blobManagerFactory));
    // Each scanner provider is memoised, so the SapManager and BlobManager it pulls are resolved
    // once, on that scanner's first request.
    this.chequeScannerProvider = DoubleCheck.provider(ChequeScannerFactory.create(builder.sdkModule, sapManagerProvider, blobManagerFactory));
    this.hicScannerProvider = DoubleCheck.provider(HealthInsuranceCardScannerFactory.create(builder.sdkModule, sapManagerProvider, blobManagerFactory));
    this.filterPredictorProvider = DoubleCheck.provider(FilterPredictorFactory.create(builder.sdkModule, sapManagerProvider, blobManagerFactory));
    this.multipleObjectsDetectorProvider = DoubleCheck.provider(MultipleObjectsDetectorFactory.create(builder.sdkModule, sapManagerProvider));
    this.textRecognitionFactory = TextRecognitionFactory.create(builder.sdkModule, sapManagerProvider, ocrIntelligenceFactory);
    this.ocrRecogniserFactory = OpticalCharacterRecognizerFactory.create(builder.sdkModule, contextProvider, sapManagerProvider, textRecognitionFactory, blobManagerFactory, pageFileStorageProvider);
    this.pageProcessorFactory = PageProcessorFactory.create(builder.sdkModule, contextProvider, pageFileStorageProvider, contourDetectorFactory, imageProcessorProvider);
    // Mixes shared and unscoped inputs: the OCR recogniser and page processor factories build new
    // objects, but the outer DoubleCheck keeps the first business-card processor, so they are
    // asked only once.
    this.businessCardsImageProcessorProvider = DoubleCheck.provider(BusinessCardsImageProcessorFactory.create(builder.sdkModule, ocrRecogniserFactory, pageFileStorageProvider, pageProcessorFactory, textOrientationScannerProvider));
    this.idCardScannerProvider = DoubleCheck.provider(IdCardScannerFactory.create(builder.sdkModule, sapManagerProvider, blobManagerFactory));
  }

  /**
   * Like the unscoped factory fields, the private helpers call the module on every use, but they
   * call the static provide methods directly with values already resolved.
   */
  private BlobStoreStrategy blobStoreStrategy() {
    return BlobStoreStrategyFactory.provideBlobStoreStrategy(appModule, applicationProvider.get(), sharedPreferencesProvider.get());
  }

  private BlobsStorage blobsStorage() {
    return BlobsStorageFactory.provideBlobsStorage(appModule, sharedPreferencesProvider.get());
  }

  /**
   * Calls documentStoreStrategy() itself, so each extractor built here makes its own strategy
   * request to the module.
   */
  private CombinedDocumentDraftExtractor combinedDocumentDraftExtractor() {
    return CombinedDocumentDraftExtractorFactory.proxyCombinedDocumentDraftExtractor(appModule, documentStoreStrategy(), sharedPreferencesProvider.get());
  }

  /**
   * Wraps the factory fields in DoubleCheck.lazy, so each ComposerFactory returned gets new Lazy
   * handles. Its base and P2 composer factories are built at most once per ComposerFactory, on
   * first use.
   */
  private ComposerFactory composerFactory() {
    return ComposerFactoryFactory.provideComposerFactory(appModule, sapManagerProvider.get(), DoubleCheck.lazy(composerFactoryFactory), DoubleCheck.lazy(p2ComposerFactoryFactory));
  }

  /**
   * Reaches documentStoreStrategy() twice, once through each extractor helper.
   */
  private DocumentDraftExtractor documentDraftExtractor() {
    return DocumentDraftExtractorFactory.proxyDocumentDraftExtractor(appModule, combinedDocumentDraftExtractor(), multipleDocumentsDraftExtractor());
  }

  private DocumentStoreStrategy documentStoreStrategy() {
    return DocumentStoreStrategyFactory.proxyDocumentStoreStrategy(appModule, contextProvider.get(), sharedPreferencesProvider.get());
  }

  private MultipleDocumentsDraftExtractor multipleDocumentsDraftExtractor() {
    return MultipleDocumentsDraftExtractorFactory.proxyMultipleDocumentsDraftExtractor(appModule, documentStoreStrategy(), sharedPreferencesProvider.get());
  }

  private PageStorageProcessor pageStorageProcessor() {
    return PageStorageProcessorFactory.providePageStorageProcessor(appModule, contourDetector(), pageStorageProvider.get(), pageStorageSettingsProvider.get(), imageProcessorProvider.get());
  }

  private ProcessorMonitor<Document> processorMonitor() {
    return ProcessorMonitorFactory.proxyProcessorMonitor(appModule, documentStoreStrategy());
  }

  /**
   * ocrIntelligenceFactory is deferred behind a Lazy. Its long dependency list is resolved only if
   * the TextRecognition asks for it.
   */
  private TextRecognition textRecognition() {
    return TextRecognitionFactory.provideTextRecognition(appModule, sapManagerProvider.get(), DoubleCheck.lazy(ocrIntelligenceFactory));
  }

  @Override
  public GalleroBarcodeDetector barcodeDetector() {
    return barcodeDetectorProvider.get();
  }

  @Override
  public BlobFactory blobFactory() {
    // Each call asks the module for a new blob store strategy and blobs storage before building
    // the factory.
    return BlobFactoryFactory.provideBlobFactory(appModule, blobStoreStrategy(), blobsStorage(), assetManagerProvider.get());
  }

  @Override
  public BlobManager blobManger() {
    // Also calls blobFactory(), so one blobManger() call asks the module for a blob store strategy
    // twice: once for the manager and once inside the factory.
    return BlobManagerFactory.provideBlobManager(appModule, blobStoreStrategy(), assetManagerProvider.get(), blobFactory());
  }

  @Override
  public BlurEstimator blurEstimator() {
    return blurEstimatorProvider.get();
  }

  @Override
  public BusinessCardsImageProcessor businessCardsImageProcessor() {
    return businessCardsImageProcessorProvider.get();
  }

  @Override
  public ChequeScanner chequeScanner() {
    return chequeScannerProvider.get();
  }

  @Override
  public Cleaner cleaner() {
    // The PageStorageProcessor comes from pageStorageProcessor(), which calls contourDetector().
    // Each cleaner() call therefore goes down to a new BlobManager request.
    return CleanerFactory.proxyCleaner(appModule, documentStoreStrategy(), pageStorageProcessor());
  }

  @Override
  public ContourDetector contourDetector() {
    // Not memoised: every call goes through blobManger() and blobFactory() again.
    return ContourDetectorFactory.proxyContourDetector(appModule, blobManger());
  }

  @Override
  public DCScanner dcScanner() {
    return dcScannerProvider.get();
  }

  @Override
  public DocumentProcessor documentProcessor() {
    // documentStoreStrategy() is called twice here, once directly and once inside
    // processorMonitor(). The bitmap cache and SapManager are the shared memoised ones.
    return DocumentProcessorFactory.proxyDocumentProcessor(appModule, sapManagerProvider.get(), documentStoreStrategy(), bitmapLruCacheProvider.get(), composerFactory(), processorMonitor());
  }

  @Override
  public DraftPagesRepository draftPagesRepository() {
    return DraftPagesRepositoryFactory.proxyDraftPagesRepository(appModule, pageStorageProcessor());
  }

  @Override
  public FilterPredictor filterPredictor() {
    return filterPredictorProvider.get();
  }

  @Override
  public HealthInsuranceCardScanner hicScanner() {
    return hicScannerProvider.get();
  }

  @Override
  public IdCardFileStorage idCardFileStorage() {
    return IdCardFileStorageFactory.proxyIdCardFileStorage(appModule, applicationProvider.get());
  }

  @Override
  public IdCardScanner idCardScanner() {
    return idCardScannerProvider.get();
  }

  @Override
  public ImageProcessor imageProcessor() {
    return imageProcessorProvider.get();
  }

  @Override
  public MRZScanner mrzScanner() {
    return mrzScannerProvider.get();
  }

  @Override
  public MultipleObjectsDetector multipleObjectsDetector() {
    return multipleObjectsDetectorProvider.get();
  }

  @Override
  public OpticalCharacterRecognizer ocrRecogniser() {
    // Builds a TextRecognition and a BlobManager on each call. The context, SapManager and page
    // file storage are the shared instances.
    return OpticalCharacterRecognizerFactory.proxyOpticalCharacterRecognizer(appModule, contextProvider.get(), sapManagerProvider.get(), textRecognition(), blobManger(), pageFileStorageProvider.get());
  }

  @Override
  public PageProcessor pageProcessor() {
    return PageProcessorFactory.providePageProcessor(appModule, contextProvider.get(), pageFileStorageProvider.get(), contourDetector(), imageProcessorProvider.get());
  }

  @Override
  public PayFormScanner payFormScanner() {
    return payFormScannerProvider.get();
  }

  @Override
  public PDFRenderer pdfRenderer() {
    // One call assembles the draft extractors, a document processor with its composer factory, and
    // a cleaner, all through the unscoped helpers above. The context, page file storage and
    // SapManager passed in are the shared ones.
    return PdfRendererFactory.proxyPdfRenderer(appModule, contextProvider.get(), documentDraftExtractor(), documentProcessor(), pageFileStorageProvider.get(), cleaner(), sapManagerProvider.get());
  }

  @Override
  public Application provideApplication() {
    return applicationProvider.get();
  }

  @Override
  public BarcodeFileStorage provideBarcodeFileStorage() {
    return BarcodeFileStorageFactory.provideBarcodeFileStorage(appModule, applicationProvider.get());
  }

  @Override
  public Context provideContext() {
    return contextProvider.get();
  }

  @Override
  public PageFileStorage providePageFileStorage() {
    return pageFileStorageProvider.get();
  }

  @Override
  public PageStorage providePageStorage() {
    return pageStorageProvider.get();
  }

  @Override
  public PageStorageSettings providePageStorageSettings() {
    return pageStorageSettingsProvider.get();
  }

  @Override
  public SapManager sapManager() {
    return sapManagerProvider.get();
  }

  @Override
  public TextOrientationScanner textOrientationScanner() {
    return textOrientationScannerProvider.get();
  }

  @Override
  public TIFFWriter tiffWriter() {
    // Needs nothing beyond the module itself.
    return TIFFWriterFactory.provideTIFFWriter(appModule);
  }

  public static final class Builder {
    /**
     * Typed SystemServicesModule, unlike the component's appModule field, which holds the
     * GalleroModule. It is required, since build() throws when it is missing.
     */
    private SystemServicesModule appModule;

    private GalleroModule sdkModule;

    private PageStorageModule sdkDependencies;

    private Builder() {
    }

    public Builder setAppModule(SystemServicesModule appModule) {
      // A null argument is rejected right away with a NullPointerException. build() therefore sees
      // null only for setters that were never called.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Optional: build() falls back to a new GalleroModule when this is never called.
     */
    public Builder setSdkModule(GalleroModule sdkModule) {
      this.sdkModule = Preconditions.checkNotNull(sdkModule);
      return this;
    }

    public Builder setSdkDependencies(PageStorageModule sdkDependencies) {
      this.sdkDependencies = Preconditions.checkNotNull(sdkDependencies);
      return this;
    }

    /**
     * Checks run in this order: a missing SystemServicesModule throws IllegalStateException naming
     * its class, a missing GalleroModule is replaced, and a missing PageStorageModule throws.
     * Calling build() twice yields two components with separate memoised instances but the same
     * module objects.
     */
    public SdkComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(SystemServicesModule.class.getCanonicalName() + " must be set");
      }
      if (sdkModule == null) {
        // Stored back into the builder, so a second build() reuses this same default module.
        this.sdkModule = new GalleroModule();
      }
      if (sdkDependencies == null) {
        throw new IllegalStateException(PageStorageModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerSdkComponent(this);
    }
  }
}

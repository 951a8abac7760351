/*
 * Declares the Dagger bindings that build the SDK's storage, blob, composing, OCR and scanning
 * services from Android system objects and from each other. Most feature bindings choose between a
 * real implementation and a stub: they test whether a marker class of an optional artifact can be
 * loaded and whether SapManager grants the matching SdkFeature, and some bindings use only one of
 * the two tests. Three public static override fields let callers replace the draft extractor, the
 * OCR settings or the contour detector settings before the graph next asks for them. SapManager,
 * OcrSettings, ImageProcessor, BitmapLruCache and most feature implementations are @Singleton; the
 * other bindings are unscoped, so Dagger calls them again for each injection.
 */
package io.gallero.sdk.injection;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import dagger.Lazy;
import dagger.Module;
import dagger.Provides;

import io.gallero.multipleobjectsscanner.DefaultMultipleObjectsDetector;
import io.gallero.multipleobjectsscanner.MultipleObjectsDetector;
import io.gallero.multipleobjectsscanner.StubMultipleObjectsDetector;
import io.gallero.sap.SapManager;
import io.gallero.sap.SdkFeature;
import io.gallero.sdk.barcode.DefaultGalleroBarcodeDetector;
import io.gallero.sdk.barcode.GalleroBarcodeDetector;
import io.gallero.sdk.barcode.StubGalleroBarcodeDetector;
import io.gallero.sdk.binarization.ProcessorBitmapBinarizer;
import io.gallero.sdk.blob.BlobFactory;
import io.gallero.sdk.blob.BlobManager;
import io.gallero.sdk.blob.BlobType;
import io.gallero.sdk.businesscard.BusinessCardsImageProcessor;
import io.gallero.sdk.businesscard.BusinessCardsProcessor;
import io.gallero.sdk.businesscard.EmptyBusinessCardsProcessor;
import io.gallero.sdk.chequescanner.ChequeScanner;
import io.gallero.sdk.chequescanner.DefaultChequeScanner;
import io.gallero.sdk.chequescanner.StubChequeScanner;
import io.gallero.sdk.connectivity.BlobsStorage;
import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.core.contourdetector.ContourDetectorSettings;
import io.gallero.sdk.dcscanner.DCScanner;
import io.gallero.sdk.dcscanner.DefaultDCScanner;
import io.gallero.sdk.dcscanner.StubDCScanner;
import io.gallero.sdk.docprocessing.DefaultDocumentProcessor;
import io.gallero.sdk.docprocessing.DocumentProcessingResult;
import io.gallero.sdk.docprocessing.DocumentProcessor;
import io.gallero.sdk.docprocessing.DocumentProcessorMonitor;
import io.gallero.sdk.docprocessing.PageProcessor;
import io.gallero.sdk.docprocessing.ProcessorMonitor;
import io.gallero.sdk.docprocessing.compose.BaseComposerFactory;
import io.gallero.sdk.docprocessing.compose.ComposerFactory;
import io.gallero.sdk.docprocessing.compose.JpegComposer;
import io.gallero.sdk.docprocessing.compose.SimpleComposer;
import io.gallero.sdk.docprocessing.draft.CombinedDocumentDraftExtractor;
import io.gallero.sdk.docprocessing.draft.CompositeDraftExtractor;
import io.gallero.sdk.docprocessing.draft.DocumentDraftExtractor;
import io.gallero.sdk.docprocessing.draft.MultipleDocumentsDraftExtractor;
import io.gallero.sdk.entity.Document;
import io.gallero.sdk.entity.DocumentDraft;
import io.gallero.sdk.filterpredictor.FilterPredictor;
import io.gallero.sdk.filterpredictor.GalleroFilterPredictor;
import io.gallero.sdk.filterpredictor.StubFilterPredictor;
import io.gallero.sdk.hicscanner.DefaultHealthInsuranceCardScanner;
import io.gallero.sdk.hicscanner.HealthInsuranceCardScanner;
import io.gallero.sdk.hicscanner.StubHealthInsuranceCardScanner;
import io.gallero.sdk.idcardscanner.DefaultIdCardScanner;
import io.gallero.sdk.idcardscanner.IdCardScanner;
import io.gallero.sdk.idcardscanner.StubIdCardScanner;
import io.gallero.sdk.mrzscanner.DefaultMRZScanner;
import io.gallero.sdk.mrzscanner.MRZScanner;
import io.gallero.sdk.mrzscanner.StubMRZScanner;
import io.gallero.sdk.ocr.OpticalCharacterRecognizer;
import io.gallero.sdk.ocr.GalleroOpticalCharacterRecognizer;
import io.gallero.sdk.ocr.intelligence.OcrPdfRenderer;
import io.gallero.sdk.ocr.intelligence.OcrSettings;
import io.gallero.sdk.ocr.intelligence.StubTextRecognition;
import io.gallero.sdk.ocr.intelligence.TextRecognizerFactory;
import io.gallero.sdk.ocr.process.TextRecognition;
import io.gallero.sdk.ocr.process.compose.OcrComposer;
import io.gallero.sdk.payformscanner.DefaultPayFormScanner;
import io.gallero.sdk.payformscanner.PayFormScanner;
import io.gallero.sdk.payformscanner.StubPayFormScanner;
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
import io.gallero.sdk.process.DefaultBlurEstimator;
import io.gallero.sdk.process.ImageProcessor;
import io.gallero.sdk.process.PDFRenderer;
import io.gallero.sdk.process.GalleroPDFRenderer;
import io.gallero.sdk.process.StubBlurEstimator;
import io.gallero.sdk.process.compose.P2ComposerFactory;
import io.gallero.sdk.sap.SapManagerProvider;
import io.gallero.sdk.textorientation.DefaultTextOrientationScanner;
import io.gallero.sdk.textorientation.StubTextOrientationScanner;
import io.gallero.sdk.textorientation.TextOrientationScanner;
import io.gallero.sdk.util.bitmap.BitmapLruCache;
import io.gallero.tiffwriter.TIFFWriter;

import java.io.File;
import java.io.IOException;

import javax.inject.Singleton;

/**
 * The module that provides most of the injection components.
 */
@Module
public class GalleroModule {
    /**
     * Static and mutable. When it is non-null, provideDocumentDraftExtractor returns this instance
     * instead of building a composite, and the field is read each time that provider runs.
     */
    public static DocumentDraftExtractor documentDraftExtractorOverride;
    /**
     * When it is non-null at the moment provideOcrSettings runs, it replaces the settings the
     * builder would produce.
     */
    public static OcrSettings ocrSettingsOverride;
    /**
     * Only an override whose type is ML_BASED changes provideContourDetector. Any other override,
     * or null, gives a detector built with a null model path.
     */
    public static ContourDetectorSettings contourDetectorSettingsOverride;

    @Provides
    BarcodeFileStorage provideBarcodeFileStorage(Application application) {
        return new BarcodeFileStorage(application);
    }

    @Provides
    public SimpleComposer provideSimpleComposer(DocumentStoreStrategy documentStoreStrategy, PageFileStorage pageFileStorage) {
        return new SimpleComposer(documentStoreStrategy, pageFileStorage);
    }

    @Provides
    @Singleton
    public SapManager provideSapManager(Application application) {
        return new SapManagerProvider(application).get();
    }

    @Provides
    @Singleton
    public OcrSettings provideOcrSettings() {
        // A null override falls through to OcrSettings built with no builder calls, so the
        // builder's own defaults apply.
        if (ocrSettingsOverride != null) {
            return ocrSettingsOverride;
        }
        return new OcrSettings.Builder().build();
    }

    @Provides
    @Singleton
    public FilterPredictor provideFilterPredictor(SapManager sapManager, BlobManager blobManager) {
        // The predictor is chosen purely from whether the P4 marker class loads. When the class is
        // missing the result is the stub, which needs no dependencies.
        if (isP4ModuleAvailable()) {
            return new GalleroFilterPredictor(blobManager);
        } else {
            return new StubFilterPredictor();
        }
    }

    @Provides
    @Singleton
    public HealthInsuranceCardScanner provideHealthInsuranceCardScanner(SapManager sapManager, BlobManager blobManager) {
        // Both conditions must hold. Because && short-circuits, the license is not queried at all
        // when the P3 marker class is missing. The stub still receives the SapManager.
        if (isP3ModuleAvailable() && sapManager.checkLicenseStatusSilently(SdkFeature.EHICRecognition)) {
            return new DefaultHealthInsuranceCardScanner(blobManager);
        } else {
            return new StubHealthInsuranceCardScanner(sapManager);
        }
    }

    @Provides
    @Singleton
    public MRZScanner provideMrzScanner(SapManager sapManager, BlobManager blobManager) {
        if (isP3ModuleAvailable() && sapManager.checkLicenseStatusSilently(SdkFeature.MRZRecognition)) {
            return new DefaultMRZScanner(blobManager);
        } else {
            return new StubMRZScanner(sapManager);
        }
    }

    @Provides
    @Singleton
    public PayFormScanner providePayFormScanner(SapManager sapManager, BlobManager blobManager) {
        if (isP3ModuleAvailable() && sapManager.checkLicenseStatusSilently(SdkFeature.PayformDetection)) {
            return new DefaultPayFormScanner(blobManager);
        } else {
            return new StubPayFormScanner(sapManager);
        }
    }

    @Provides
    @Singleton
    public GalleroBarcodeDetector provideBarcodeDetector(SapManager sapManager, BlobManager blobManager) {
        // Unlike most gated providers, the barcode detector needs no marker class: the Barcode
        // license alone selects the default implementation.
        if (sapManager.checkLicenseStatusSilently(SdkFeature.Barcode)) {
            return new DefaultGalleroBarcodeDetector(blobManager);
        } else {
            return new StubGalleroBarcodeDetector(sapManager);
        }
    }

    @Provides
    @Singleton
    public TextOrientationScanner provideTextOrientationScanner(SapManager sapManager, BlobManager blobManager) {
        if (isP2ModuleAvailable() && sapManager.checkLicenseStatusSilently(SdkFeature.TextOrientationDetection)) {
            return new DefaultTextOrientationScanner(blobManager);
        } else {
            return new StubTextOrientationScanner(sapManager);
        }
    }

    /**
     * The four collaborators are resolved as parameters before this body runs. So building this
     * singleton also builds an OCR recognizer, a page processor and a text orientation scanner,
     * even when the P4 class is missing and the empty processor is returned.
     */
    @Provides
    @Singleton
    public BusinessCardsImageProcessor provideBusinessCardsImageProcessor(OpticalCharacterRecognizer opticalCharacterRecognizer, PageFileStorage pageFileStorage, PageProcessor pageProcessor, TextOrientationScanner textOrientationScanner) {
        if (isP4ModuleAvailable()) {
            return new BusinessCardsProcessor(
                    opticalCharacterRecognizer, pageFileStorage, pageProcessor, textOrientationScanner
            );
        } else {
            return new EmptyBusinessCardsProcessor();
        }
    }

    @Provides
    @Singleton
    public IdCardScanner provideIdCardScanner(SapManager sapManager, BlobManager blobManager) {
        if (isP4ModuleAvailable() && sapManager.checkLicenseStatusSilently(SdkFeature.IdCardScanning)) {
            try {
                File modelsFolderFile = blobManager.getIdCardScannerModelsFolderFile();
                String[] modelsFolderContent = modelsFolderFile.list();
                // An absent folder, a listing that comes back null, or an empty listing each force
                // a fetch of the ID card model blob before the scanner is built. A folder with at
                // least one entry is taken as ready.
                if (!modelsFolderFile.exists() || modelsFolderContent == null || modelsFolderContent.length == 0) {
                    blobManager.forceFetch(BlobType.IDCARD_SCANNER_MODELS);
                }
            } catch (IOException e) {
                // An IOException from locating or fetching the models is rethrown unchecked, so
                // injection fails instead of yielding a scanner without its models.
                throw new RuntimeException("Could not fetch IdCard Scanner Model blobs! " +
                        "Please, check that you added dependency on io.gallero:sdk-idcard-assets:VERSION");
            }

            return new DefaultIdCardScanner(blobManager);
        } else {
            return new StubIdCardScanner();
        }
    }

    @Provides
    @Singleton
    public MultipleObjectsDetector provideMultipleObjectsDetector(SapManager sapManager) {
        // Gated on the P4 marker class and the MultipleObjectsDetection license; neither
        // implementation takes dependencies.
        if (isP4ModuleAvailable() && sapManager.checkLicenseStatusSilently(SdkFeature.MultipleObjectsDetection)) {
            return new DefaultMultipleObjectsDetector();
        } else {
            return new StubMultipleObjectsDetector();
        }
    }

    /**
     * Unscoped, so each injection gets a new PageProcessor, and through the unscoped contour
     * detector binding a new ContourDetector as well.
     */
    @Provides
    public PageProcessor providePageProcessor(Context context, PageFileStorage pageFileStorage, ContourDetector contourDetector,
                                              ImageProcessor imageProcessor) {
        return new PageProcessor(context, pageFileStorage, contourDetector, imageProcessor);
    }

    /**
     * Has the same shape as PageProcessor but writes through PageStorage and its settings. Because
     * the binding is unscoped, DraftPagesRepository and Cleaner each receive their own instance.
     */
    @Provides
    public PageStorageProcessor providePageStorageProcessor(ContourDetector contourDetector, PageStorage pageStorage,
                                                            PageStorageSettings pageStorageSettings, ImageProcessor imageProcessor) {
        return new PageStorageProcessor(contourDetector, pageStorage, pageStorageSettings, imageProcessor);
    }

    @Provides
    public DraftPagesRepository provideDraftPagesRepository(PageStorageProcessor pageStorageProcessor) {
        return new DraftPagesRepository(pageStorageProcessor);
    }

    @Provides
    @Singleton
    public BlurEstimator provideBlurEstimator(SapManager sapManager, BlobManager blobManager) {
        // Gated on the ImageProcessing license only, with no marker-class check.
        if (sapManager.checkLicenseStatusSilently(SdkFeature.ImageProcessing)) {
            return new DefaultBlurEstimator(blobManager);
        } else {
            return new StubBlurEstimator();
        }
    }

    @Provides
    public BlobStoreStrategy provideBlobStoreStrategy(Application application,
                                                      SharedPreferences sharedPreferences) {
        return new BlobStoreStrategy(application, sharedPreferences);
    }

    @Provides
    public BlobFactory provideBlobFactory(BlobStoreStrategy blobStoreStrategy, BlobsStorage blobsStorage, AssetManager assets) {
        return new BlobFactory(blobStoreStrategy, blobsStorage, assets);
    }

    /**
     * BlobManager is unscoped, so each consumer, such as each scanner or the contour detector,
     * receives a separate manager. Each resolution also builds two new BlobStoreStrategy objects,
     * one for the manager and one for its unscoped BlobFactory.
     */
    @Provides
    public BlobManager provideBlobManager(BlobStoreStrategy blobStoreStrategy, AssetManager assets, BlobFactory blobFactory) {
        return new BlobManager(blobStoreStrategy, assets, blobFactory);
    }

    @Provides
    public BlobsStorage provideBlobsStorage(SharedPreferences sharedPreferences) {
        return new BlobsStorage(sharedPreferences);
    }

    @Provides
    MultipleDocumentsDraftExtractor provideMultipleDocumentsDraftExtractor(
            DocumentStoreStrategy documentStoreStrategy, SharedPreferences sharedPreferences) {
        return new MultipleDocumentsDraftExtractor(sharedPreferences);
    }

    @Provides
    @Singleton
    public ChequeScanner provideChequeScanner(SapManager sapManager, BlobManager mBlobManager) {
        // Gated on the P4 marker class and the Cheque license; the stub keeps the SapManager.
        if (isP4ModuleAvailable() && sapManager.checkLicenseStatusSilently(SdkFeature.Cheque)) {
            return new DefaultChequeScanner(mBlobManager);
        } else {
            return new StubChequeScanner(sapManager);
        }
    }

    @Provides
    @Singleton
    public DCScanner provideDcScanner(SapManager sapManager, BlobManager blobManager) {
        // Gated on the P4 marker class and the DisabilityCertRecognition license.
        if (isP4ModuleAvailable() && sapManager.checkLicenseStatusSilently(SdkFeature.DisabilityCertRecognition)) {
            return new DefaultDCScanner(blobManager);
        } else {
            return new StubDCScanner(sapManager);
        }
    }

    @Provides
    @Singleton
    public ImageProcessor provideImageProcessor() {
        // One ImageProcessor per component, shared by the page processor and page storage
        // processor bindings.
        return new ImageProcessor();
    }

    @Provides
    public TIFFWriter provideTiffWriter() {
        return new TIFFWriter();
    }

    @Provides
    OcrPdfRenderer.BitmapBinarizer provideBitmapBinarizer(ProcessorBitmapBinarizer processorBitmapBinarizer) {
        // Binds the OcrPdfRenderer.BitmapBinarizer interface to a ProcessorBitmapBinarizer
        // obtained from the graph rather than constructed here. Both the OCR PDF renderer and the
        // text recognizer factory receive it.
        return processorBitmapBinarizer;
    }

    private boolean isP2ModuleAvailable() {
        // Each call runs Class.forName again, which loads and initializes the named class if it is
        // present. Nothing is cached, so every provider call that checks availability repeats the
        // lookup.
        try {
            Class.forName("io.gallero.sdk.P2Module");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private boolean isP3ModuleAvailable() {
        try {
            Class.forName("io.gallero.sdk.P3Module");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private boolean isP4ModuleAvailable() {
        try {
            Class.forName("io.gallero.sdk.P4Module");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Provides
    public ProcessorMonitor<Document> provideProcessorMonitor(DocumentStoreStrategy documentStoreStrategy) {
        return new DocumentProcessorMonitor(documentStoreStrategy);
    }

    @Provides
    public DocumentDraftExtractor provideDocumentDraftExtractor(CombinedDocumentDraftExtractor combinedExtractor,
                                                                MultipleDocumentsDraftExtractor multipleExtractor) {
        // The override wins when it is set; otherwise the combined and multiple-documents
        // extractors are wrapped in one composite. Both extractors are resolved as parameters
        // before this body runs, even when the override is returned.
        return documentDraftExtractorOverride != null
                ? documentDraftExtractorOverride
                : new CompositeDraftExtractor(combinedExtractor, multipleExtractor);
    }

    @Provides
    public DocumentProcessor provideDocumentProcessor(SapManager sapManager,
                                                      DocumentStoreStrategy documentStoreStrategy,
                                                      BitmapLruCache bitmapLruCache,
                                                      ComposerFactory composerFactory,
                                                      ProcessorMonitor<Document> processorMonitor) {
        // Uses checkLicenseStatus, not the silent variant used elsewhere, with NoSdkFeature as the
        // key. A failed check yields an inline processor whose processDocument returns null for
        // every draft, so callers get a null result rather than an exception.
        if (!sapManager.checkLicenseStatus(SdkFeature.NoSdkFeature)) {
            return new DocumentProcessor() {
                @Override
                public DocumentProcessingResult processDocument(DocumentDraft documentDraft) {
                    return null;
                }
            };
        } else {
            return new DefaultDocumentProcessor(documentStoreStrategy, bitmapLruCache, composerFactory, processorMonitor);
        }
    }

    @Provides
    IdCardFileStorage provideIdCardFileStorage(Application application) {
        return new IdCardFileStorage(application);
    }

    @Provides
    @Singleton
    public BitmapLruCache provideBitmapLruCache(ActivityManager activityManager) {
        // One cache per component, shared by every DefaultDocumentProcessor this module builds.
        return new BitmapLruCache(activityManager);
    }

    @Provides
    public JpegComposer provideJpegComposer(DocumentStoreStrategy documentStoreStrategy, PageFileStorage pageFileStorage) {
        return new JpegComposer(documentStoreStrategy, pageFileStorage);
    }

    @Provides
    public DocumentStoreStrategy provideDocumentStoreStrategy(Context context, SharedPreferences sharedPreferences) {
        return new DocumentStoreStrategy(context, sharedPreferences);
    }

    @Provides
    public OcrPdfRenderer provideOcrPdfRenderer(Context context, DocumentStoreStrategy documentStoreStrategy, BlobStoreStrategy blobStoreStrategy, PageFileStorage pageFileStorage, OcrPdfRenderer.BitmapBinarizer bitmapBinarizer) {
        // The constructor takes PageFileStorage before BlobStoreStrategy, the reverse of this
        // method's parameter order.
        return new OcrPdfRenderer(context, documentStoreStrategy, pageFileStorage, blobStoreStrategy, bitmapBinarizer);
    }

    @Provides
    public TextRecognizerFactory provideTextRecognizerFactory(SapManager sapManager, OcrPdfRenderer ocrPdfRenderer,
                                                              DocumentStoreStrategy documentStoreStrategy,
                                                              SimpleComposer simpleComposer,
                                                              BlobStoreStrategy blobStoreStrategy,
                                                              PageFileStorage pageFileStorage,
                                                              OcrSettings ocrSettings,
                                                              OcrPdfRenderer.BitmapBinarizer bitmapBinarizer) {
        // Passes eight dependencies straight through. provideTextRecognition returns this
        // factory's product as the TextRecognition, so a TextRecognizerFactory is itself a
        // TextRecognition.
        return new TextRecognizerFactory(sapManager, ocrPdfRenderer, documentStoreStrategy, simpleComposer, blobStoreStrategy, pageFileStorage, ocrSettings, bitmapBinarizer);
    }

    @Provides
    public OcrComposer provideOcrComposer(DocumentStoreStrategy documentStoreStrategy, BlobManager blobManager, OcrPdfRenderer ocrPdfRenderer, SimpleComposer simpleComposer, SapManager sapManager, OcrSettings ocrSettings) {
        return new OcrComposer(documentStoreStrategy, blobManager, ocrPdfRenderer, simpleComposer, sapManager, ocrSettings);
    }

    @Provides
    public ContourDetector provideContourDetector(BlobManager blobManager) {
        // Stays null unless an ML_BASED override is set, so the default path builds a
        // ContourDetector with no model path. Example: with an ML_BASED override and no model on
        // disk, a forced DOC_DETECTOR_MODEL fetch runs, and the path read before the fetch is
        // passed to the detector.
        String modelPath = null;
        // The static field is read once, so the null check and getType() see the same object even
        // if the override is reassigned meanwhile.
        ContourDetectorSettings overridedSettings = contourDetectorSettingsOverride;
        if (overridedSettings != null && overridedSettings.getType() == ContourDetector.Type.ML_BASED) {
            try {
                modelPath = blobManager.getDocumentDetectorModelFile().getPath();
                final File modelFile = new File(modelPath);
                if (!modelFile.exists()) {
                    blobManager.forceFetch(BlobType.DOC_DETECTOR_MODEL);
                }
            } catch (IOException e) {
                // A missing model artifact surfaces as an unchecked exception during injection.
                throw new RuntimeException("Can't get the document detector model. " +
                        "Please, check that you added dependency on io.gallero:sdk-ml-docdetector:VERSION");
            }
        }
        return new ContourDetector(modelPath);
    }

    @Provides
    public TextRecognition provideTextRecognition(SapManager sapManager, Lazy<TextRecognizerFactory> textRecognizerFactoryLazy) {
        // Lazy keeps TextRecognizerFactory, and its OCR PDF renderer, composer and other inputs,
        // from being built when the P2 class or the OCR license is missing.
        if (isP2ModuleAvailable() && sapManager.checkLicenseStatusSilently(SdkFeature.OCR)) {
            return textRecognizerFactoryLazy.get();
        } else {
            // This stub is given the SapManager, unlike the no-argument stub built in
            // provideOpticalCharacterRecognizer.
            return new StubTextRecognition(sapManager);
        }
    }

    @Provides
    CombinedDocumentDraftExtractor provideCombinedDocumentDraftExtractor(
            DocumentStoreStrategy documentStoreStrategy, SharedPreferences sharedPreferences) {
        return new CombinedDocumentDraftExtractor(documentStoreStrategy, sharedPreferences);
    }

    @Provides
    public BaseComposerFactory provideBaseComposerFactory(SimpleComposer simpleComposer, JpegComposer jpegComposer) {
        return new BaseComposerFactory(simpleComposer, jpegComposer);
    }

    @Provides
    public Cleaner provideCleaner(DocumentStoreStrategy documentStoreStrategy,
                                  PageStorageProcessor pageStorageProcessor) {
        return new Cleaner(documentStoreStrategy, pageStorageProcessor);
    }


    @Provides
    public ComposerFactory provideComposerFactory(SapManager sapManager,
                                                  Lazy<BaseComposerFactory> baseFactoryLazy,
                                                  Lazy<P2ComposerFactory> p2FactoryLazy) {
        // Uses the same OCR gate as text recognition. Lazy means only the chosen composer factory
        // and its dependencies are constructed; for example, without the P2 class only
        // BaseComposerFactory with its simple and JPEG composers is built.
        if (isP2ModuleAvailable() && sapManager.checkLicenseStatusSilently(SdkFeature.OCR)) {
            return p2FactoryLazy.get();
        } else {
            return baseFactoryLazy.get();
        }
    }

    @Provides
    public PDFRenderer providePdfRenderer(Context context,
                                          DocumentDraftExtractor draftExtractor,
                                          DocumentProcessor documentProcessor,
                                          PageFileStorage pageFileStorage,
                                          Cleaner cleaner,
                                          SapManager sapManager) {
        // Assembles the PDF pipeline from the draft extractor, the license-dependent document
        // processor, page storage and the cleaner. The draft extractor, document processor and
        // cleaner bindings are unscoped, so each renderer gets new ones.
        return new GalleroPDFRenderer(context, draftExtractor, documentProcessor, pageFileStorage, cleaner, sapManager);
    }

    @Provides
    public OpticalCharacterRecognizer provideOpticalCharacterRecognizer(Context context, SapManager sapManager, TextRecognition textRecognition, BlobManager blobManager, PageFileStorage pageFileStorage) {
        // Both branches build the same recognizer class and differ only in the TextRecognition
        // passed in. The injected one is used when the P2 class and the OCR license are present;
        // otherwise a new no-argument StubTextRecognition is used.
        if (isP2ModuleAvailable() && sapManager.checkLicenseStatusSilently(SdkFeature.OCR)) {
            return new GalleroOpticalCharacterRecognizer(context, textRecognition, blobManager, pageFileStorage);
        } else {
            return new GalleroOpticalCharacterRecognizer(context, new StubTextRecognition(), blobManager, pageFileStorage);
        }
    }
}

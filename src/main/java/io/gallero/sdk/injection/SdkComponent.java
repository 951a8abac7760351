/*
 * Declares the SDK's object graph, scoped @Singleton and assembled from SystemServicesModule,
 * GalleroModule and PageStorageModule. Each abstract method is an entry point: calling it on a
 * built component returns the bound instance and constructs any dependencies that instance needs.
 * Bindings marked @Singleton are created once per component instance and then reused. Unscoped
 * bindings are created again on every call. Two separately built components do not share their
 * singletons.
 */
package io.gallero.sdk.injection;

import android.app.Application;
import android.content.Context;

import dagger.Component;

import io.gallero.multipleobjectsscanner.MultipleObjectsDetector;
import io.gallero.sap.SapManager;
import io.gallero.sdk.barcode.GalleroBarcodeDetector;
import io.gallero.sdk.blob.BlobFactory;
import io.gallero.sdk.blob.BlobManager;
import io.gallero.sdk.businesscard.BusinessCardsImageProcessor;
import io.gallero.sdk.chequescanner.ChequeScanner;
import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.dcscanner.DCScanner;
import io.gallero.sdk.docprocessing.DocumentProcessor;
import io.gallero.sdk.docprocessing.PageProcessor;
import io.gallero.sdk.filterpredictor.FilterPredictor;
import io.gallero.sdk.hicscanner.HealthInsuranceCardScanner;
import io.gallero.sdk.idcardscanner.IdCardScanner;
import io.gallero.sdk.mrzscanner.MRZScanner;
import io.gallero.sdk.ocr.OpticalCharacterRecognizer;
import io.gallero.sdk.payformscanner.PayFormScanner;
import io.gallero.sdk.persistance.IdCardFileStorage;
import io.gallero.sdk.persistence.BarcodeFileStorage;
import io.gallero.sdk.persistence.DraftPagesRepository;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.persistence.PageStorage;
import io.gallero.sdk.persistence.PageStorageSettings;
import io.gallero.sdk.persistence.cleanup.Cleaner;
import io.gallero.sdk.process.BlurEstimator;
import io.gallero.sdk.process.ImageProcessor;
import io.gallero.sdk.process.PDFRenderer;
import io.gallero.sdk.storage.PageStorageModule;
import io.gallero.sdk.textorientation.TextOrientationScanner;
import io.gallero.tiffwriter.TIFFWriter;

import javax.inject.Singleton;

@Singleton
@Component(modules = {
        SystemServicesModule.class,
        GalleroModule.class,
        PageStorageModule.class,
})
public interface SdkComponent {

    // Returns the same Application object as provideApplication, because SystemServicesModule
    // provides both from one field.
    Context provideContext();

    Application provideApplication();

    BarcodeFileStorage provideBarcodeFileStorage();

    PageFileStorage providePageFileStorage();

    PageStorage providePageStorage();

    PageStorageSettings providePageStorageSettings();

    PDFRenderer pdfRenderer();

    ContourDetector contourDetector();

    PageProcessor pageProcessor();

    DocumentProcessor documentProcessor();

    DraftPagesRepository draftPagesRepository();

    FilterPredictor filterPredictor();

    TIFFWriter tiffWriter();

    IdCardFileStorage idCardFileStorage();

    OpticalCharacterRecognizer ocrRecogniser();

    BusinessCardsImageProcessor businessCardsImageProcessor();

    ImageProcessor imageProcessor();

    Cleaner cleaner();

    GalleroBarcodeDetector barcodeDetector();

    BlurEstimator blurEstimator();

    MRZScanner mrzScanner();

    DCScanner dcScanner();

    ChequeScanner chequeScanner();

    IdCardScanner idCardScanner();

    HealthInsuranceCardScanner hicScanner();

    PayFormScanner payFormScanner();

    MultipleObjectsDetector multipleObjectsDetector();

    BlobFactory blobFactory();

    BlobManager blobManger();

    SapManager sapManager();

    TextOrientationScanner textOrientationScanner();
}

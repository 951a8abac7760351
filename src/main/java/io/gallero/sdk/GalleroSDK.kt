/*
 * Builds one dependency-injection component from the application context the first time any
 * instance is constructed, and keeps it in the companion so every GalleroSDK instance shares it.
 * Each constructor overload funnels into the Context constructor, which builds the component if
 * absent and then asks it for the SapManager. Every accessor after that delegates straight to a
 * method on the shared component, so construction must come first. License queries read the
 * SapManager, either its license status or its active flag.
 */
package io.gallero.sdk

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.Context

import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.sap.SdkLicenseInfo
import io.gallero.sdk.barcode.GalleroBarcodeDetector
import io.gallero.sdk.blob.BlobFactory
import io.gallero.sdk.blob.BlobManager
import io.gallero.sdk.businesscard.BusinessCardsImageProcessor
import io.gallero.sdk.chequescanner.ChequeScanner
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.dcscanner.DCScanner
import io.gallero.sdk.docprocessing.PageProcessor
import io.gallero.sdk.filterpredictor.FilterPredictor
import io.gallero.sdk.hicscanner.HealthInsuranceCardScanner
import io.gallero.sdk.idcardscanner.IdCardScanner
import io.gallero.sdk.injection.DaggerSdkComponent
import io.gallero.sdk.injection.GalleroModule
import io.gallero.sdk.injection.SdkComponent
import io.gallero.sdk.injection.SystemServicesModule
import io.gallero.sdk.mrzscanner.MRZScanner
import io.gallero.sdk.ocr.OpticalCharacterRecognizer
import io.gallero.sdk.payformscanner.PayFormScanner
import io.gallero.sdk.persistence.BarcodeFileStorage
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.cleanup.Cleaner
import io.gallero.sdk.process.BlurEstimator
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.process.PDFRenderer
import io.gallero.sdk.storage.PageStorageModule
import io.gallero.sdk.textorientation.TextOrientationScanner
import io.gallero.tiffwriter.TIFFWriter

class GalleroSDK {

    companion object {
        /**
         * Shared by every GalleroSDK instance and null until the first constructor runs. Every
         * accessor below reads it with !!, so clearing it to null makes those calls throw.
         */
        private var sdkComponent: SdkComponent? = null

        /**
         * Returns the shared SDK component.
         */
        protected fun getSdkComponent(): SdkComponent? {
            return sdkComponent
        }

        /**
         * Replaces the shared SDK component.
         */
        protected fun setSdkComponent(sdkComponent: SdkComponent?) {
            this.sdkComponent = sdkComponent
        }
    }

    /**
     * Creates the GalleroSDK instance.
     *
     * The shared SDK component is built once, from the application context of the given context.
     */
    constructor(context: Context) {
        // Only the first construction builds the component; later instances reuse it, so their
        // context is used only through the sapManager() call below, never to build anything.
        if (sdkComponent == null) {
            // Any context is reduced to its application context here, so an Activity or Service
            // passed in does not end up held by the shared component.
            val application = context.applicationContext as Application
            // The same Application is handed to both SystemServicesModule and PageStorageModule,
            // while GalleroModule takes no arguments.
            sdkComponent = DaggerSdkComponent.newBuilder()
                    .setAppModule(SystemServicesModule(application))
                    .setSdkDependencies(PageStorageModule(application))
                    .setSdkModule(GalleroModule())
                    .build()
        }

        // Make sure the SapManager instance is created.
        sdkComponent!!.sapManager()
    }

    /**
     * The Activity, Service and Application overloads add no behaviour of their own; each one only
     * narrows the argument type before delegating.
     */
    constructor(activity: Activity) : this(activity as Context)
    constructor(service: Service) : this(service as Context)
    constructor(application: Application) : this(application as Context)

    /**
     * Returns the same shared component as the companion getter, so it is non-null after
     * construction unless setSdkComponent(null) cleared it.
     */
    fun getSdkComponent(): SdkComponent? = sdkComponent

    /**
     * Whether repeated calls return the same PageFileStorage object is decided by the component's
     * bindings, not by this method.
     */
    fun pageFileStorage(): PageFileStorage = sdkComponent!!.providePageFileStorage()

    /**
     * Reads through the same provider as pageFileStorage(), so the property and the method give
     * the same result.
     */
    @Deprecated("Use GalleroSDK.pageFileStorage()", replaceWith = ReplaceWith("pageFileStorage()"))
    val pageFileStorage: PageFileStorage
        get() = sdkComponent!!.providePageFileStorage()

    fun barcodeFileStorage(): BarcodeFileStorage = sdkComponent!!.provideBarcodeFileStorage()

    fun cleaner(): Cleaner = sdkComponent!!.cleaner()

    fun barcodeDetector(): GalleroBarcodeDetector = sdkComponent!!.barcodeDetector()

    fun contourDetector(): ContourDetector = sdkComponent!!.contourDetector()

    fun blurEstimator(): BlurEstimator = sdkComponent!!.blurEstimator()

    fun imageProcessor(): ImageProcessor = sdkComponent!!.imageProcessor()

    fun pageProcessor(): PageProcessor = sdkComponent!!.pageProcessor()

    fun blobFactory(): BlobFactory = sdkComponent!!.blobFactory()

    /**
     * Delegates to the component method as it is spelled, blobManger.
     */
    fun blobManager(): BlobManager = sdkComponent!!.blobManger()

    fun tiffWriter(): TIFFWriter = sdkComponent!!.tiffWriter()

    fun pdfRenderer(): PDFRenderer = sdkComponent!!.pdfRenderer()

    fun mrzScanner(): MRZScanner = sdkComponent!!.mrzScanner()

    /**
     * The component method here is spelled ocrRecogniser, unlike this accessor's name.
     */
    fun ocrRecognizer(): OpticalCharacterRecognizer = sdkComponent!!.ocrRecogniser()

    fun dcScanner(): DCScanner = sdkComponent!!.dcScanner()

    fun chequeScanner(): ChequeScanner = sdkComponent!!.chequeScanner()

    fun idCardScanner(): IdCardScanner = sdkComponent!!.idCardScanner()

    /**
     * Maps to the component's hicScanner provider.
     */
    fun healthInsuranceCardScanner(): HealthInsuranceCardScanner = sdkComponent!!.hicScanner()

    fun multipleObjectsDetector(): MultipleObjectsDetector = sdkComponent!!.multipleObjectsDetector()

    fun filterPredictor(): FilterPredictor = sdkComponent!!.filterPredictor()

    fun businessCardsImageProcessor(): BusinessCardsImageProcessor = sdkComponent!!.businessCardsImageProcessor()

    fun payFormScanner(): PayFormScanner = sdkComponent!!.payFormScanner()

    fun textOrientationScanner(): TextOrientationScanner = sdkComponent!!.textOrientationScanner()

    /**
     * Reads licenseStatus from the SapManager that the constructor already requested.
     */
    fun getLicenseInfo(): SdkLicenseInfo = sdkComponent!!.sapManager().licenseStatus

    /**
     * Reads the SapManager's isLicenseActive flag rather than the licenseStatus returned by
     * getLicenseInfo().
     */
    @Deprecated("use [licenseInfo.isValid]", replaceWith = ReplaceWith("licenseInfo.isValid"))
    val isLicenseActive get() = sdkComponent!!.sapManager().isLicenseActive

    /**
     * Reads the same isLicenseActive flag as isLicenseActive, so the two properties always return
     * the same value.
     */
    @Deprecated("use [licenseInfo.isValid]", replaceWith = ReplaceWith("licenseInfo.isValid"))
    val isLicenseValid get() = sdkComponent!!.sapManager().isLicenseActive
}

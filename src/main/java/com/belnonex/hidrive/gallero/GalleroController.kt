/*
 * Runs a scan-to-document flow. The flow first checks camera and storage permissions. Once they
 * are granted, it initializes the OCR, image-save and gallero components, records the upload
 * target, subscribes to the OCR and image-save models, stores import parameters and opens the
 * camera screen. The first model result that reaches a subscriber starts an upload of the produced
 * document to the chosen remote path. That same result then disposes both subscriptions and
 * releases all three components. Per-file upload outcomes are republished through fileUploaded, so
 * callers can observe them without access to the upload job.
 */
package com.belnonex.hidrive.gallero

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

import com.belnonex.hidrive.R
import com.belnonex.hidrive.activity.filebrowser.RemoteTargetOperationsActivity
import com.belnonex.hidrive.activity.filebrowser.RemoteTargetOperationsParams
import com.belnonex.hidrive.activity.gallero.camera.GalleroCameraActivity
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity
import com.belnonex.hidrive.bll.UploadFactory
import com.belnonex.hidrive.bll.UploadJobFactory
import com.belnonex.hidrive.bll.upload_message_wrapper.UploadMessageWrapperImpl
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo
import com.belnonex.hidrive.core.background.jobs.interfaces.UploadJobListener
import com.belnonex.hidrive.core.dexter.MultiPermissionsListener
import com.belnonex.hidrive.core.dexter.PermissionsController
import com.belnonex.hidrive.core.intent.OpenSettingsAction
import com.belnonex.hidrive.core.interfaces.predicate.RxPredicate
import com.belnonex.hidrive.core.message.Duration
import com.belnonex.hidrive.core.message.MessageBuilderFactory
import com.belnonex.hidrive.repository.Repository
import com.belnonex.hidrive.gallero.upload_bundle_provider.GalleroUploadTarget
import com.belnonex.hidrive.gallero.upload_bundle_provider.GalleroUploadTargetProvider
import com.belnonex.hidrive.upload.UploadFileResult

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * Holds at most one subscription per model at any time; each scanToDocument call disposes the
 * earlier ones before subscribing again.
 */
class GalleroController(
        private val ocrModelComponent: GalleroOcrComponent,
        private val galleroImageSaveComponent: GalleroImageSaveComponent,
        private val galleroComponent: GalleroRepositoryComponent,
        private val messageBuilderWrapper: MessageBuilderFactory,
        private val galleroUploadTargetProvider: GalleroUploadTargetProvider,
        private val remoteTargetOperationsParamsRepository: Repository<RemoteTargetOperationsParams>
) {
    /**
     * Used only for the permission-denied message, which must stay visible long enough for the
     * user to tap its settings action.
     */
    private val importantMessageDuration = Duration.Seconds(5)
    /**
     * Replaced on each subscribeOnOcrModel call and disposed in releaseComponent; null until the
     * first subscription.
     */
    private var ocrModelDisposable: Disposable? = null
    private var imageSavingModelDisposable: Disposable? = null
    /**
     * A PublishSubject does not replay, so an observer sees only upload results emitted after it
     * subscribes.
     */
    private val fileUploadedSubject = PublishSubject.create<UploadFileResult>()
    /**
     * Exposed as a plain Observable so outside code can observe results but cannot push its own.
     */
    val fileUploaded: Observable<UploadFileResult> = fileUploadedSubject

    /**
     * Shared by every upload this controller starts. Only per-file success and failure are
     * forwarded; completion and auto-upload deactivation are ignored.
     */
    private val uploadJobListener = object : UploadJobListener {
        override fun onUploadComplete() {
        }

        override fun onAutoUploadDeactivated() {
        }

        override fun onUploadFileSuccess(localFilePath: String, uploadedFile: RemoteFileInfo) {
            // The local path is dropped; observers get only the remote file info.
            fileUploadedSubject.onNext(UploadFileResult.Success(uploadedFile))
        }

        override fun onUploadFileFail(error: String?) {
            // The error text may be null, in which case the resulting Throwable has a null
            // message.
            fileUploadedSubject.onNext(UploadFileResult.Error(Throwable(error)))
        }
    }

    /**
     * The bundle's activity is the context for the permission check, the message, the string
     * lookups and the camera launch. Its subclass decides which upload target and import source
     * are used.
     */
    fun scanToDocument(scanToDocumentBundle: ScanToDocumentBundle) {
        PermissionsController.checkPermissionsWithListener(
                scanToDocumentBundle.baseSpyableActivity,
                object : MultiPermissionsListener() {
                    // The components are initialized before provideModel is called on them in the
                    // subscribe methods. The upload target is set before subscribing because both
                    // result handlers read it from the provider when a result arrives.
                    override fun onPermissionGranted() {
                        galleroComponent.init()
                        galleroImageSaveComponent.init()
                        ocrModelComponent.init()

                        galleroUploadTargetProvider.setUploadTarget(createUploadTarget(scanToDocumentBundle))
                        subscribeOnOcrModel(
                                scanToDocumentBundle.baseSpyableActivity,
                                scanToDocumentBundle.uploadJobFactory,
                                scanToDocumentBundle.fileOverridePredicate
                        )
                        subscribeOnImageSavingModel(
                                scanToDocumentBundle.baseSpyableActivity,
                                scanToDocumentBundle.uploadJobFactory,
                                scanToDocumentBundle.fileOverridePredicate
                        )

                        // Reads back the target just set. For example, a RemoteFile bundle with
                        // remotePath "/docs" becomes RemotePath("/docs"), which is written with
                        // Source.REMOTE_FILES. A PublicFile bundle maps to TEAM_FOLDERS. The
                        // import type is the same in both branches.
                        when (val uploadTarget = galleroUploadTargetProvider.uploadTarget) {
                            is GalleroUploadTarget.RemotePath -> {
                                remoteTargetOperationsParamsRepository.write(
                                        RemoteTargetOperationsParams(
                                                RemoteTargetOperationsActivity.Type.IMPORT,
                                                RemoteTargetOperationsActivity.Source.REMOTE_FILES,
                                                uploadTarget.remotePath
                                        )
                                )
                            }
                            is GalleroUploadTarget.PublicPath -> {
                                remoteTargetOperationsParamsRepository.write(
                                        RemoteTargetOperationsParams(
                                                RemoteTargetOperationsActivity.Type.IMPORT,
                                                RemoteTargetOperationsActivity.Source.TEAM_FOLDERS,
                                                uploadTarget.remotePath
                                        )
                                )
                            }
                        }
                        // Launched only after both subscriptions exist, so a result produced by
                        // the camera flow is not missed. The no-animation flag suppresses the
                        // transition.
                        scanToDocumentBundle.baseSpyableActivity.startActivity(
                                Intent(scanToDocumentBundle.baseSpyableActivity, GalleroCameraActivity::class.java)
                                        .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                        )
                    }

                    // Gives no scan and no component init. Instead it shows a message with a
                    // button that opens the app settings, so the permissions can be granted there.
                    override fun onPermissionDeny() {
                        messageBuilderWrapper
                                .create()
                                .setText(R.string.need_camera_permissions)
                                .setAction(
                                        scanToDocumentBundle.baseSpyableActivity.getString(R.string.settings),
                                        OpenSettingsAction(scanToDocumentBundle.baseSpyableActivity)
                                )
                                .setDuration(importantMessageDuration)
                                .build(scanToDocumentBundle.baseSpyableActivity)
                                .show()
                    }
                },
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    private fun subscribeOnOcrModel(
            context: Context,
            uploadJobFactory: UploadJobFactory,
            fileOverridePredicate: RxPredicate<String>
    ) {
        // Disposing first keeps a repeated scanToDocument call from leaving an older subscription
        // that would upload a second time.
        ocrModelDisposable?.dispose()
        // Skips states without a result and takes only the first one, so the stream completes
        // after a single document. Handling is moved to the main thread before the upload starts.
        ocrModelDisposable = ocrModelComponent.provideModel()
                .state
                .filter { it.result != null }
                .map { it.result!! }
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // An OCR result carries a single document URI, so it is wrapped in a
                            // one-element list.
                            val uploadBundle = createGalleroDocumentUploadBundle(galleroUploadTargetProvider.uploadTarget, listOf(it.documentUri))
                            handleGalleroDocumentCreated(uploadBundle, context, uploadJobFactory, fileOverridePredicate)
                            // Disposes the image-save subscription too, so only one document is
                            // uploaded per scan.
                            releaseComponent()
                        },
                        { Log.d(GalleroController::class.java.simpleName, it.message ?: it.toString()) }
                )
    }

    private fun subscribeOnImageSavingModel(
            context: Context,
            uploadJobFactory: UploadJobFactory,
            fileOverridePredicate: RxPredicate<String>
    ) {
        imageSavingModelDisposable?.dispose()
        imageSavingModelDisposable = galleroImageSaveComponent.provideModel()
                .state
                .filter {
                    it.result != null
                }
                .map { it.result!! }
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // Unlike the OCR result, the image-save result already supplies a list
                            // of URIs, so several pages can be uploaded together.
                            val uploadBundle = createGalleroDocumentUploadBundle(galleroUploadTargetProvider.uploadTarget, it.documentUri)
                            handleGalleroDocumentCreated(uploadBundle, context, uploadJobFactory, fileOverridePredicate)
                            releaseComponent()
                        },
                        { Log.d(GalleroController::class.java.simpleName, it.message ?: it.toString()) }
                )
    }

    /**
     * The when is exhaustive over the sealed bundle, so adding a subclass forces a new mapping
     * here.
     */
    private fun createUploadTarget(documentBundle: ScanToDocumentBundle) = when (documentBundle) {
        is ScanToDocumentBundle.RemoteFile -> GalleroUploadTarget.RemotePath(documentBundle.remotePath)
        is ScanToDocumentBundle.PublicFile -> GalleroUploadTarget.PublicPath(documentBundle.remotePath)
    }

    /**
     * Pairs the target's remote path with the local URIs. The PublicPath or RemotePath distinction
     * is not kept past this point.
     */
    private fun createGalleroDocumentUploadBundle(
            uploadTarget: GalleroUploadTarget,
            documentsUris: List<Uri>
    ) = GalleroDocumentUploadBundle(uploadTarget.remotePath, documentsUris)

    private fun unSubscribeFromOcrModel() {
        ocrModelDisposable?.dispose()
    }

    private fun unSubscribeFromImsageSavingModel() {
        imageSavingModelDisposable?.dispose()
    }

    /**
     * A new UploadFactory is built for each document. The per-file outcomes of
     * checkFilesAndStartUpload reach fileUploaded through the shared uploadJobListener.
     */
    private fun handleGalleroDocumentCreated(
            galleroUploadBundle: GalleroDocumentUploadBundle,
            context: Context,
            uploadJobFactory: UploadJobFactory,
            fileOverridePredicate: RxPredicate<String>
    ) {
        UploadFactory()
                .create(context, uploadJobFactory, fileOverridePredicate)
                .checkFilesAndStartUpload(
                        galleroUploadBundle.localUri,
                        galleroUploadBundle.remotePath,
                        UploadMessageWrapperImpl(context),
                        uploadJobListener
                )
    }

    /**
     * Called from inside a subscriber's success callback. Disposing both subscriptions stops the
     * model that did not produce a result, and the components are released only after that.
     */
    private fun releaseComponent() {
        unSubscribeFromOcrModel()
        unSubscribeFromImsageSavingModel()

        galleroComponent.release()
        galleroImageSaveComponent.release()
        ocrModelComponent.release()
    }

    /**
     * The subclass only selects the kind of upload target and import source; both subclasses carry
     * identical fields.
     */
    sealed class ScanToDocumentBundle(
            val baseSpyableActivity: BaseSpyableActivity,
            val remotePath: String,
            val uploadJobFactory: UploadJobFactory,
            val fileOverridePredicate: RxPredicate<String>
    ) {
        class RemoteFile(
                baseSpyableActivity: BaseSpyableActivity,
                remotePath: String,
                uploadJobFactory: UploadJobFactory,
                fileOverridePredicate: RxPredicate<String>
        ) : ScanToDocumentBundle(
                baseSpyableActivity,
                remotePath,
                uploadJobFactory,
                fileOverridePredicate
        )

        class PublicFile(
                baseSpyableActivity: BaseSpyableActivity,
                remotePath: String,
                uploadJobFactory: UploadJobFactory,
                fileOverridePredicate: RxPredicate<String>
        ) : ScanToDocumentBundle(baseSpyableActivity, remotePath, uploadJobFactory, fileOverridePredicate)
    }

    /**
     * Internal pairing of the destination folder with the local files to upload.
     */
    private data class GalleroDocumentUploadBundle(
            val remotePath: String,
            val localUri: List<Uri>
    )
}

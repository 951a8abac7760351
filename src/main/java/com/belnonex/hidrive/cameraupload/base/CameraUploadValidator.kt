/*
 * Checks whether the camera upload target folder still exists on the server and acts on the
 * answer. validateAutoUploadFolder runs the metadata lookup only when the interstitial has been
 * passed and camera upload is on. An existing folder starts the MobileLocalImagesUploader, and a
 * missing one opens a yes/no dialog. Yes resets the upload state and restarts the uploader through
 * the internet-available executor, and no deactivates camera upload.
 */
package com.belnonex.hidrive.cameraupload.base

import android.content.Context

import com.belnonex.hidrive.R
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.cameraupload.history.CameraUploadHistoryRepository
import com.belnonex.hidrive.cameraupload.preparator.CameraUploadPreconditions
import com.belnonex.hidrive.cameraupload.structure.UploadPathsProvider
import com.belnonex.hidrive.cameraupload.util.InternetAvailableActionExecutor
import com.belnonex.hidrive.core.api.bll.meta.GetFileMetadataGatewayFactoryImpl
import com.belnonex.hidrive.core.interfaces.actions.Action
import com.belnonex.hidrive.core.predicate.hidrivesdk.NotFoundApiExceptionPredicate
import com.belnonex.hidrive.core.utils.rx.IoToMainSingleTransformer
import com.belnonex.hidrive.dialogs.wrappers.SingleMessageDialogWrapper

import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class CameraUploadValidator(
        private val apiClientWrapper: ApiClientWrapper,
        private val cameraUploadHistoryRepository: CameraUploadHistoryRepository) {

    /**
     * singleOrError fails the Single if the lookup emits nothing or more than one result. Any
     * error other than not-found counts as existing, so a network failure yields true and a
     * not-found error yields false.
     */
    fun mobileAutoUploadFolderExists(): Single<Boolean> {
        return GetFileMetadataGatewayFactoryImpl(apiClientWrapper)
                .create(uploadDirPath)
                .execute()
                .singleOrError()
                .map { domainGatewayResult ->
                    domainGatewayResult.error?.let {
                        return@map !NotFoundApiExceptionPredicate().satisfied(it)
                    }
                    return@map true
                }
    }

    /**
     * Read on every access, so the lookup always uses the current path from UploadPathsProvider.
     */
    private val uploadDirPath: String
        get() = UploadPathsProvider.getInstance().uploadDirPath

    fun validateAutoUploadFolder(context: Context) {
        if (PreferenceSettingsManager.autoUploadInterstitialHasBeenProceed()
                && PreferenceSettingsManager.cameraPhotoUpload()) {
            mobileAutoUploadFolderExists()
                    .compose(IoToMainSingleTransformer())
                    .subscribe(Consumer { exists ->
                        if (exists) {
                            MobileLocalImagesUploader.getInstance().run()
                        } else {
                            showRecreateFolderDialog(context)
                        }
                    })
        }
    }

    fun showRecreateFolderDialog(context: Context) {
        SingleMessageDialogWrapper(
                context,
                R.string.auto_upload_no_target_folder_dialog_title,
                R.string.auto_upload_no_target_folder_dialog_message,
                R.string.yes,
                R.string.no,
                Action {
                    InternetAvailableActionExecutor(context)
                            .execute(Action {
                                // Clears the upload state, then starts the uploader again.
                                resetCameraUpload()
                                MobileLocalImagesUploader.getInstance().run()
                            }, true)
                },
                Action {
                    // Choosing no turns camera upload off through
                    // CameraUploadActivationController.
                    deActiveAutoUpload(context)
                })
                .show()
    }

    private fun deActiveAutoUpload(context: Context) {
        CameraUploadActivationController(context).deactivate()
    }

    /**
     * Clears the preconditions and the last success date at once. The history delete runs on the
     * io scheduler, and neither its completion nor its errors are observed here.
     */
    internal fun resetCameraUpload() {
        CameraUploadPreconditions.getInstance().clear()
        PreferenceSettingsManager.clearLastSuccessfulCameraUploadDate()
        cameraUploadHistoryRepository.deleteAll()
                .subscribeOn(Schedulers.io())
                .subscribe()
    }

}

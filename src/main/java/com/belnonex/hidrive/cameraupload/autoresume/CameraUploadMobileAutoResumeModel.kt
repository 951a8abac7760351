/*
 * Resumes camera upload jobs once, after the device regains a connection and the server answers.
 * Network state changes pass a connectivity filter, then a ping request, and failures are retried
 * through RetryWithDelay. The first bundle that gets through arrives two seconds later on the main
 * thread. There the camera upload settings decide whether the ProgressDisplayViewService is asked,
 * through the FilesLoadingModel, to resume its jobs.
 */
package com.belnonex.hidrive.cameraupload.autoresume

import android.content.Context
import android.util.Log

import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager
import com.belnonex.hidrive.core.interfaces.actions.ParamAction
import com.belnonex.hidrive.core.oauth.OAuthPreferenceManager
import com.belnonex.hidrive.core.receiver.NetworkStateChangeObserver
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel
import com.belnonex.hidrive.core.utils.network.NetworkStateBundle
import com.belnonex.hidrive.core.utils.network.NetworkUtils
import com.belnonex.hidrive.core.utils.rx.RetryWithDelay
import com.belnonex.hidrive.upload.ProgressDisplayViewService

import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject

class CameraUploadMobileAutoResumeModel @Inject constructor(
        private val context: Context,
        private var cameraUploadPingFunction: CameraUploadPingFunction<NetworkStateBundle>,
        private val filesLoadingModel: FilesLoadingModel<ProgressDisplayViewService>,
        private val preferenceManager: OAuthPreferenceManager
) {

    /**
     * Drives retryWhen below: when the ping or the state stream errors, it decides whether and
     * when the whole chain is subscribed again.
     */
    private val retryForPingWithDelay = RetryWithDelay(8, 1000)

    /**
     * Seconds to wait after a successful ping before the bundle is emitted.
     */
    private val delayForResume = 2L

    fun resumeAutoUpload() {
        // When the session is not authorized nothing is subscribed, so no ping is sent.
        if (preferenceManager.isAuthorized) {
            mobileNetworkAvailableEvent()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            Consumer {
                                // Example: upload enabled, Wi-Fi off and cellular not allowed
                                // gives false, so nothing resumes.
                                if (shouldResumeCameraUpload(it.isWifiAvailable)) {
                                    filesLoadingModel.execute(object : ParamAction<ProgressDisplayViewService> {
                                        override fun execute(service: ProgressDisplayViewService) = service.resumeCameraUploadJobs()
                                    })
                                }
                            },
                            Consumer<Throwable> { Log.d(this.javaClass.simpleName, "Error getting network state") }
                    )
        }
    }

    private fun mobileNetworkAvailableEvent(): Observable<NetworkStateBundle> =
            networkStateObservable()
                    .filter {
                        // Checks the device's current connectivity through the context, not the
                        // emitted bundle.
                        return@filter NetworkUtils.isConnected(context)
                    }.flatMap(cameraUploadPingFunction)
                    .toFlowable(BackpressureStrategy.LATEST)
                    .retryWhen(retryForPingWithDelay)
                    .delay(delayForResume, TimeUnit.SECONDS)
                    .take(1)
                    .toObservable()

    /**
     * True only when camera photo upload is on and either Wi-Fi is available or cellular upload is
     * allowed.
     */
    private fun shouldResumeCameraUpload(isWifiAvailable: Boolean) =
            PreferenceSettingsManager.cameraPhotoUpload()
                    && (isWifiAvailable || PreferenceSettingsManager.isCellNetAllowedForCameraUpload())

    private fun networkStateObservable() = NetworkStateChangeObserver(context).stateObservable()
}

/*
 * Watches network state changes and resumes camera upload jobs once, after the device reports a
 * connection and a backend ping succeeds. resumeAutoUpload subscribes on the io scheduler to the
 * chain built by mobileNetworkAvailableEvent. That chain filters network events, pings through
 * CameraUploadPingFunction, retries failed pings and waits two seconds before taking the first
 * success. The result is handled on the main thread. There the user's upload preferences are
 * checked before the queue model is asked to resume camera upload jobs.
 */
package com.belnonex.hidrive.background.cameraupload.autoresume

import android.content.Context
import android.util.Log
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager
import com.belnonex.hidrive.core.interfaces.actions.ParamAction
import com.belnonex.hidrive.core.receiver.NetworkStateChangeObserver
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel
import com.belnonex.hidrive.core.utils.network.NetworkStateBundle
import com.belnonex.hidrive.core.utils.network.NetworkUtils
import com.belnonex.hidrive.core.utils.rx.RetryWithDelay
import com.belnonex.hidrive.upload.ProgressDisplayViewService
import hu.akarnokd.rxjava.interop.RxJavaInterop
import io.reactivex.BackpressureStrategy
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func1
import rx.schedulers.Schedulers

/**
 * Model for resuming camera upload once a network connection is available.
 *
 * @property context Android context.
 * @property cameraUploadPingFunction Ping function on backend.
 * @property filesLoadingModel Camera upload queue model.
 */
class CameraUploadMobileAutoResumeModel @Inject
constructor(private val context: Context,
                     private var cameraUploadPingFunction: CameraUploadPingFunction,
                     private val filesLoadingModel: FilesLoadingModel<ProgressDisplayViewService>) {

    // A single instance is kept in a field, so every call to resumeAutoUpload hands this same
    // object to retryWhen.
    private val retryForPingWithDelay = RetryWithDelay(8, 1000)

    /*
     * Delay for resume camera upload after mobile network connection checked.
     */
    private val delayForResume = 2L

    /**
     * Resumes camera upload jobs once the network is connected and the backend answers.
     */
    fun resumeAutoUpload() {
        mobileNetworkAvailableEvent()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Preferences are read when the event arrives, not at subscription time. If either
                // setting is off, nothing is resumed and the one-shot chain still ends.
                if (shouldResumeCameraUpload()) {
                    filesLoadingModel.execute(ParamAction { service: ProgressDisplayViewService -> service.resumeCameraUploadJobs() })
                }
            }, {
                // Errors that reach this point are only logged. The network watch is not
                // subscribed again.
                Log.d(this.javaClass.simpleName, "Error getting network state")
            })
    }

    private fun mobileNetworkAvailableEvent(): Observable<Any> {
        // The emitted bundle is ignored, and connectivity is read again from the context. take(1)
        // after the delay makes the first successful ping the only emission, which then ends the
        // subscription.
        return networkStateObservable()
            .filter { t: NetworkStateBundle? -> NetworkUtils.isConnected(context) }
            .flatMap(cameraUploadPingFunction)
            .retryWhen { errors -> RxJavaInterop.toV1Observable(retryForPingWithDelay.apply(RxJavaInterop.toV2Flowable(errors.map<Throwable> { it }))) }
            .delay(delayForResume, TimeUnit.SECONDS)
            .take(1)
    }

    private fun shouldResumeCameraUpload(): Boolean {
        return PreferenceSettingsManager.cameraPhotoUpload() &&
                PreferenceSettingsManager.isCellNetAllowedForCameraUpload()
    }

    // LATEST keeps only the newest state when network events arrive faster than the filter and
    // ping steps consume them.
    private fun networkStateObservable(): Observable<NetworkStateBundle> =
            RxJavaInterop.toV1Observable(NetworkStateChangeObserver(context).stateObservable(), BackpressureStrategy.LATEST)
}

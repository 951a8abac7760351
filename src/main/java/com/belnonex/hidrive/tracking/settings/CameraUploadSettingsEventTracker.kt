/*
 * Reports camera upload settings screen views and actions to the event tracker, all under the
 * SETTINGS_CAMERA_UPLOAD page. Toggle methods send an event only for the enabling case.
 */
package com.belnonex.hidrive.tracking.settings

import android.content.Context

import com.belnonex.hidrive.activity.settings.camera_upload_dialog.CameraUploadType
import com.belnonex.hidrive.tracking.TrackingEvent
import com.belnonex.hidrive.tracking.TrackingPage
import com.belnonex.hidrive.tracking.interfaces.EventTracker
import com.belnonex.hidrive.tracking.param.page.CommonPageParamsProvider

import javax.inject.Inject

class CameraUploadSettingsEventTracker @Inject constructor(private val eventTracker: EventTracker<TrackingPage, TrackingEvent>,
                                                           private val context: Context) {

    fun trackUploadBack() {
        trackEvent(TrackingEvent.BACK())
    }

    fun trackUploadOn() {
        trackEvent(TrackingEvent.UPLOAD_PHOTOS_ON())
    }

    fun trackUploadVideo(enabled: Boolean) {
        // Only switching video upload on is tracked. Passing false sends nothing.
        if (enabled)
            trackEvent(TrackingEvent.UPLOAD_VIDEO_ON())
    }

    fun trackUploadMobile(cameraUploadType: CameraUploadType) {
        // Only WIFI_AND_MOBILE counts as mobile upload on. Every other upload type sends nothing.
        if (cameraUploadType == CameraUploadType.WIFI_AND_MOBILE)
            trackEvent(TrackingEvent.UPLOAD_MOBILE_ON())
    }

    fun trackPage() {
        eventTracker.trackPage(getTrackingPage())
    }

    private fun trackEvent(event: TrackingEvent) {
        eventTracker.trackAction(getTrackingPage(), event)
    }

    /**
     * A new page with common parameters from the context is built on each call. This way page
     * views and actions carry the same page and current parameters.
     */
    private fun getTrackingPage() =
            TrackingPage.SETTINGS_CAMERA_UPLOAD()
                    .withParams(CommonPageParamsProvider(context))
}

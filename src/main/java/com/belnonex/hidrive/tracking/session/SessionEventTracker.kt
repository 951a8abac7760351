/*
 * Loads the session for a user ID off the main thread and passes the result to the event tracker's
 * trackSession.
 */
package com.belnonex.hidrive.tracking.session

import com.belnonex.hidrive.tracking.TrackingEvent
import com.belnonex.hidrive.tracking.TrackingPage
import com.belnonex.hidrive.tracking.interfaces.EventTracker
import com.belnonex.hidrive.tracking.param.session.SessionProvider

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class SessionEventTracker @Inject constructor(
        private val eventTracker: EventTracker<TrackingPage, TrackingEvent>,
        private val sessionProvider: SessionProvider) {

    fun track(userId: String) {
        // The load runs on the io scheduler, and trackSession is called on the main thread. If
        // loading fails, the error is only printed and nothing is sent to the tracker.
        sessionProvider.load(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ eventTracker.trackSession(it) }, { it.printStackTrace() })
    }
}

/*
 * Answers true only for the four intro pages and the two login pages.
 */
package com.belnonex.hidrive.tracking.webtrek

import com.belnonex.hidrive.core.interfaces.predicate.Predicate
import com.belnonex.hidrive.tracking.TrackingPage

class SkipSessionSendingPagePredicate : Predicate<TrackingPage> {
    override fun satisfied(page: TrackingPage): Boolean {
        // The list is rebuilt on every call, and `in` compares with equals against fresh
        // instances, so a match depends on how TrackingPage defines equality.
        return page in listOf(
            TrackingPage.INTRO1(),
            TrackingPage.INTRO2(),
            TrackingPage.INTRO3(),
            TrackingPage.INTRO4(),
            TrackingPage.LOGIN1(),
            TrackingPage.LOGIN2()
        )
    }
}

package io.gallero.sap

import java.util.Date

/**
 * Object contains the main information about current SDK license.
 */
class SdkLicenseInfo (
        /**
         * License status.
         */
        val status: Status,
        /**
         * License expiration date, if any.
         */
        val expirationDate: Date?) {

    /**
     * @return {@code true} if the current license is in trial mode or it was activated.
     */
    val isValid: Boolean
        get() = status == Status.StatusOkay || status == Status.StatusTrial
}

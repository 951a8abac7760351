package com.belnonex.hidrive.gallero.feature_availability

import com.belnonex.hidrive.core.utils.availability.Availability

class GalleroFeatureAvailability : Availability {

    /**
     * Always reports the Gallero feature as available, with no runtime check.
     */
    override fun available() = true
}

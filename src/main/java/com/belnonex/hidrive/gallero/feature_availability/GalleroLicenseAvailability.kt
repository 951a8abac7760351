/*
 * Reports availability only when GalleroInitializer says the SDK is initialized and the license
 * check passes for the provided SDK.
 */
package com.belnonex.hidrive.gallero.feature_availability

import com.belnonex.hidrive.core.utils.availability.Availability
import com.dorrero.develop.scanbotlibrary.GalleroInitializer
import com.dorrero.develop.scanbotlibrary.GalleroSDKProvider

class GalleroLicenseAvailability(
        private val galleroSDKProvider: GalleroSDKProvider
) : Availability {

    /**
     * The && short-circuits, so the license is never checked while initialization is still
     * missing.
     */
    override fun available() = GalleroInitializer.isInitialized() && GalleroInitializer.isLicenseValid(galleroSDKProvider)
}

/*
 * Contract for starting a license key download and reading the current key.
 */
package com.belnonex.hidrive.gallero.license_loader

import io.reactivex.Scheduler

interface GalleroLicenseLoader {

    fun load(scheduler: Scheduler)

    fun getGalleroLicenseKey(): String

}

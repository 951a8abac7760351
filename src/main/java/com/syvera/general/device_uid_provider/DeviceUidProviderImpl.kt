/*
 * Holds a device UID set by init and cleared by release; getDeviceUID reports it as present only
 * between those calls.
 */
package com.syvera.general.device_uid_provider

import com.fernandocejas.arrow.optional.Optional

class DeviceUidProviderImpl : DeviceUidProvider {

    private var deviceUID : String? = null

    fun init(deviceUID: String) {
        this.deviceUID = deviceUID
    }

    fun release() {
        this.deviceUID = null
    }

    override fun getDeviceUID(): Optional<String> = deviceUID?.let { Optional.of(it) } ?: Optional.absent()
}

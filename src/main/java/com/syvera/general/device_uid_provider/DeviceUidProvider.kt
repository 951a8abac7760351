/*
 * Supplies the device UID as an Optional, absent when none is known.
 */
package com.syvera.general.device_uid_provider

import com.fernandocejas.arrow.optional.Optional

interface DeviceUidProvider {
    fun getDeviceUID(): Optional<String>
}

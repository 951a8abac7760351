/*
 * Declares a single source of device free-space values, emitted as an Observable of Long.
 */
package com.dorrero.develop.scanbotlibrary.util

import io.reactivex.Observable

interface DeviceFreeSpaceLoader {
    fun deviceFreeSpace(): Observable<Long>
}

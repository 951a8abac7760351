/*
 * Gateway that adds isDownloading and stop, with a Listener that supplies the output stream and
 * receives progress.
 */
package com.belnonex.hidrive.api.connection.gateway.interfaces

import java.io.IOException
import java.io.OutputStream

interface StreamReadingGateway<Entity> : Gateway<Entity> {
    interface Listener {
        @Throws(IOException::class)
        fun onPrepareOutputStream(): OutputStream?

        fun onDownloadProgress(downloaded: Long, totalSize: Long)
    }

    fun isDownloading(): Boolean

    fun stop()
}

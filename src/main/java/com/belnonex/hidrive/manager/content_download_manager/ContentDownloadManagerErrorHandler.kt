/*
 * Turns download problems and cancellations into localized user messages. Each public method reads
 * a string resource, sometimes appends an item name, and passes the text to showMessage.
 * showMessage posts the work to the main looper, where a new message from the factory gets the
 * text and is built with the stored context and shown.
 */
package com.belnonex.hidrive.manager.content_download_manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.belnonex.hidrive.R
import com.belnonex.hidrive.core.message.MessageBuilderFactory

class ContentDownloadManagerErrorHandler(
    private val context: Context,
    private val messageBuilderFactory: MessageBuilderFactory
) {

    fun showDownloadCanceledMessage(name: String) {
        // For a name such as "a.pdf", the text is the localized canceled string, then ": a.pdf".
        val message = getString(R.string.download_canceled) + ": " + name
        showMessage(message)
    }

    fun showAlreadyDownloadingErrorMessage() {
        val message = getString(R.string.operation_is_already_running)
        showMessage(message)
    }

    fun showMissedExternalStorageErrorMessage(name: String) {
        // A plain space separates this text from the name, unlike the ": " used by the cancel and
        // cannot-download messages.
        val message = getString(R.string.sdcard_err) + " " + name
        showMessage(message)
    }

    fun showCanNotDownloadErrorMessage(name: String) {
        val message = getString(R.string.cant_download_file) + ": " + name
        showMessage(message)
    }

    fun showNoInternetErrorMessage() {
        val message = getString(R.string.err_no_internet)
        showMessage(message)
    }

    fun showLowFreeSpaceMessage() {
        val message = getString(R.string.msg_download_file_no_free_space)
        showMessage(message)
    }

    // Messages are always shown on the main thread
    private fun showMessage(message: String) {
        // Posting returns at once on any calling thread, so the message appears only after the
        // main thread reaches this task in its queue.
        Handler(Looper.getMainLooper()).post {
            messageBuilderFactory.create()
                .setText(message)
                .build(context)
                .show()
        }
    }

    private fun getString(resourceId: Int): String {
        return context.getString(resourceId)
    }
}

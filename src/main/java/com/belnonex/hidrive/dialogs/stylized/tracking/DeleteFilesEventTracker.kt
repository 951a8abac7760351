/*
 * Declares two callbacks that take no arguments and return nothing, trackCancel and trackDelete,
 * which implementations use to record the two events.
 */
package com.belnonex.hidrive.dialogs.stylized.tracking

interface DeleteFilesEventTracker {
    fun trackCancel()
    fun trackDelete()
}

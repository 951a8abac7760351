/*
 * Implements DeleteFilesEventTracker with empty bodies, so callers can pass it wherever both
 * tracking calls should do nothing.
 */
package com.belnonex.hidrive.dialogs.stylized.tracking

class NullDeleteFilesEventTracker : DeleteFilesEventTracker {
    override fun trackCancel() {
    }

    override fun trackDelete() {
    }
}

/*
 * No-op listener for callers that need an EditShareLinkViewListener but ignore both callbacks. It
 * is open so either callback can be overridden.
 */
package com.belnonex.hidrive.views.share_edit

import com.belnonex.hidrive.core.api.dal.FileInfo

open class NullEditShareLinkViewListener : EditShareLinkViewListener {
    override fun onShareLinkUpdated(file: FileInfo?) {
        // nothing
    }

    override fun onViewShouldBeClosed() {
        // nothing
    }
}

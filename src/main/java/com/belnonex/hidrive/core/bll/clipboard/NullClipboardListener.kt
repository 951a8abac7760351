/*
 * Implements each clipboard listener callback it overrides as an empty body returning Unit, so
 * clipboard command events can go to a listener that ignores them.
 */
package com.belnonex.hidrive.core.bll.clipboard

import com.belnonex.hidrive.core.bll.clipboard.interfaces.IClipboardListener
import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommand

/**
 * Declared open so a subclass can override just the callbacks it needs and keep the empty bodies
 * for the rest.
 */
open class NullClipboardListener : IClipboardListener {
    override fun onClipboardCommandDidFinish(
        notification: String?,
        shouldShowAction: Boolean
    ) = Unit

    override fun onClipboardCommandDidStart(command: ICommand?) = Unit
    override fun onClipboardCommandDidFinishWithError(error: String?) = Unit
    override fun onClipboardCommandUndoFinish() = Unit
    override fun onClipboardCommandCanceled() = Unit
    override fun onClipboardCommandUndoFinishWithError(error: String?) = Unit
}

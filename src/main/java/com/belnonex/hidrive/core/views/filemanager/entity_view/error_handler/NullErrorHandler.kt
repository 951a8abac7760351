/*
 * An ErrorHandler whose handle ignores the error and does nothing.
 */
package com.belnonex.hidrive.core.views.filemanager.entity_view.error_handler

class NullErrorHandler : ErrorHandler {
    override fun handle(error: Throwable) {
    }
}

package com.belnonex.hidrive.core.views.filemanager.entity_view.error_handler

/**
 * Shows or otherwise handles an error that loading the items of a list gave.
 */
interface ErrorHandler {
    fun handle(error: Throwable)
}

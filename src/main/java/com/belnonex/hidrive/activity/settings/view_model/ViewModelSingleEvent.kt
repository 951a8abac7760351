package com.belnonex.hidrive.activity.settings.view_model

/**
 * A LiveData value that is acted on once: an observer that sees it again (after a configuration
 * change, for example) does nothing.
 */
class ViewModelSingleEvent<T>(private val content: T) {

    private var handled = false

    fun handle(action: (T) -> Unit) {
        if (handled) return
        handled = true
        action(content)
    }
}

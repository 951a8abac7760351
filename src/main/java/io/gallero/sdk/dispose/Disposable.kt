package io.gallero.sdk.dispose

/**
 * Something holding resources that must be released explicitly.
 */
interface Disposable {
    fun dispose()
}

package io.gallero.sdk.core.payformscanner.model

/**
 * A payment form found by the recognizer; nothing in this app reads more of it than that it was found.
 */
class DetectedForm

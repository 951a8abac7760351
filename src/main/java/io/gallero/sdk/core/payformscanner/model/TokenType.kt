package io.gallero.sdk.core.payformscanner.model

/**
 * Kinds of fields read from a payment form. The recognizer names the kind; none is told apart in this app.
 */
enum class TokenType {
    Unknown
}

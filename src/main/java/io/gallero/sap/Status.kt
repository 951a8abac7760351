package io.gallero.sap

/**
 * State of the SDK licence.
 */
enum class Status {
    StatusOkay,
    StatusTrial,
    StatusFailureNotSet,
    StatusFailureCorrupted
}

package io.gallero.dcscanner.model

/**
 * Kinds of boxes on a disability certificate.
 */
enum class DCInfoBoxType {
    DCRectCheckbox,
    DCRectPatientInfoBox
}

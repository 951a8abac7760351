package io.gallero.dcscanner.model

/**
 * Versions of the disability certificate form.
 */
enum class DCFormType {
    Unknown,
    Form_1a,
    Form_1b,
    Form_1c,
    Form_1d,
    Form_21a
}

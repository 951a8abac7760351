package io.gallero.dcscanner.model

/**
 * Whether a disability certificate is for an adult or a child.
 */
enum class DisabilityCertificateInsuredPersonType {
    CertificateInsuredPersonTypeUnknown,
    CertificateInsuredPersonTypeAdult,
    CertificateInsuredPersonTypeChild
}

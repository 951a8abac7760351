package io.gallero.dcscanner.model

/**
 * For whom a copy of a disability certificate is meant.
 */
enum class DisabilityCertificateIntention {
    CertificateIntentionUnknown,
    CertificateIntentionInsuredPerson,
    CertificateIntentionInsuranceCompany,
    CertificateIntentionEmployer
}

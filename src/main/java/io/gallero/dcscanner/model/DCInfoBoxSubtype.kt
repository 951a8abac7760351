/*
 * Lists the boxes of a disability certificate a result can name; DCBoxUnknown comes first, at
 * ordinal 0.
 */
package io.gallero.dcscanner.model

/**
 * The boxes of a disability certificate.
 */
enum class DCInfoBoxSubtype {
    DCBoxUnknown,
    DCBoxInitialCertificate,
    DCBoxRenewedCertificate,
    DCBoxWorkAccident,
    DCBoxAssignedToAccidentInsuranceDoctor,
    DCBoxAccident,
    DCBoxRequiresCare,
    DCBoxInsuredPayCase,
    DCBoxFinalCertificate,
    DCBoxPatientInfo
}

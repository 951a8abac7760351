package io.gallero.hicscanner.model

/**
 * Outcome of reading a health insurance card.
 */
enum class HealthInsuranceCardDetectionStatus {
    SUCCESS,
    FAILED_DETECTION,
    FAILED_VALIDATION
}

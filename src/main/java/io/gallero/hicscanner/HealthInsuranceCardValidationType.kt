package io.gallero.hicscanner

/**
 * How a read health insurance card is validated; the code is what the recognizer takes.
 */
enum class HealthInsuranceCardValidationType(val code: Int) {
    ValidationAutoSupported(0)
}

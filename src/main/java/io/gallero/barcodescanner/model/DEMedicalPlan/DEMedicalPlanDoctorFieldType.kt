package io.gallero.barcodescanner.model.DEMedicalPlan

/**
 * Fields of the doctor part of a German medication plan. The recognizer names the kind; none is told apart in this app.
 */
enum class DEMedicalPlanDoctorFieldType {
    Unknown
}

package io.gallero.dcscanner.model

/**
 * Fields of the patient box of a disability certificate.
 */
enum class DCPatientInfoFieldType {
    Undefined,
    InsuranceProvider,
    FirstName,
    LastName,
    AddressString1,
    AddressString2,
    Diagnose,
    HealthInsuranceNumber,
    InsuredPersonNumber,
    Status,
    PlaceOfOperationNumber,
    DoctorNumber
}

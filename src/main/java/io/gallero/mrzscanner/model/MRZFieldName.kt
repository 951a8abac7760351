/*
 * Names the fields of a machine readable zone; Unknown is last, so a constant added before it
 * changes its ordinal.
 */
package io.gallero.mrzscanner.model

/**
 * Fields of a machine readable zone.
 */
enum class MRZFieldName {
    DocumentCode,
    IssuingStateOrOrganization,
    DepartmentOfIssuance,
    LastName,
    FirstName,
    Nationality,
    DateOfBirth,
    Gender,
    DateOfExpiry,
    PersonalNumber,
    TravelDocType,
    Optional1,
    Optional2,
    DiscreetIssuingStateOrOrganization,
    LanguageCode,
    VersionNumber,
    PINCode,
    KindOfDocument,
    Unknown
}

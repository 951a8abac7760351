/*
 * Names which date of a disability certificate a record holds; DateRecordUndefined comes first, at
 * ordinal 0.
 */
package io.gallero.dcscanner.model

/**
 * The dates on a disability certificate.
 */
enum class DateRecordType {
    DateRecordUndefined,
    DateRecordIncapableOfWorkSince,
    DateRecordIncapableOfWorkUntil,
    DateRecordDiagnosedOn,
    DateRecordDocumentDate,
    DateRecordBirthDate,
    DateRecordChildNeedsCareFrom,
    DateRecordChildNeedsCareUntil
}

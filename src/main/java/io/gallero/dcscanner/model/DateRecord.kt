package io.gallero.dcscanner.model

import android.os.Parcel
import android.os.Parcelable

/**
 * This DTO class includes the main information about the recognized [DateRecord] record: low level string representation
 * of the date value, the type of the date, recognition and validation confidence scores.
 */
class DateRecord (
        /**
         * Date string value
         */
        @JvmField val dateString: String,

        /**
         * The [type][DateRecordType] of the [DateRecord]
         */
        @JvmField val type: DateRecordType,

        /**
         * Value representing the recognition field confidence
         */
        @JvmField var recognitionConfidenceValue: Double,

        /**
         * Value representing the validation field confidence
         */
        @JvmField var validationConfidenceValue: Double
) : Parcelable {

    /**
     * Maps the integer type code to DateRecordType. The confidence values are var, so a parcel
     * holds whatever values they have when it is written.
     */
    constructor(
            dateString: String,
            dateRecordType: Int,
            recognitionConfidenceValue: Double,
            validationConfidenceValue: Double
    ) : this(dateString, dateRecordTypeFromInt(dateRecordType), recognitionConfidenceValue, validationConfidenceValue)

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dateString)
        parcel.writeString(type.name)
        parcel.writeDouble(recognitionConfidenceValue)
        parcel.writeDouble(validationConfidenceValue)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DateRecord> = object : Parcelable.Creator<DateRecord> {
            override fun createFromParcel(source: Parcel): DateRecord = DateRecord(
                source.readString()!!, DateRecordType.valueOf(source.readString()!!),
                source.readDouble(), source.readDouble())

            override fun newArray(size: Int): Array<DateRecord?> = arrayOfNulls(size)
        }

        // This lives in the companion because a delegating this(...) call cannot use instance
        // members.
        @JvmStatic
        private fun dateRecordTypeFromInt(value: Int): DateRecordType {
            // 0 is a real type (IncapableOfWorkSince). Codes outside 0 to 6, including negatives,
            // become DateRecordUndefined instead of throwing.
            return when (value) {
                0 -> DateRecordType.DateRecordIncapableOfWorkSince
                1 -> DateRecordType.DateRecordIncapableOfWorkUntil
                2 -> DateRecordType.DateRecordDiagnosedOn
                3 -> DateRecordType.DateRecordDocumentDate
                4 -> DateRecordType.DateRecordBirthDate
                5 -> DateRecordType.DateRecordChildNeedsCareFrom
                6 -> DateRecordType.DateRecordChildNeedsCareUntil
                else -> DateRecordType.DateRecordUndefined
            }
        }
    }
}

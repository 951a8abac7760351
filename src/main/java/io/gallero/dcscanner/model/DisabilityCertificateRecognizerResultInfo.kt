/*
 * Bundles one certificate recognition result: a success flag, the patient-info box, lists of
 * checkboxes, dates and patient-info fields, and enums for intention, insured person type and form
 * type. It also holds an optional debug bitmap. The secondary constructor accepts integer codes
 * and maps them through the companion helpers, falling back to an Unknown constant. Parcelling
 * writes the fields in a fixed sequence, with each list stored as a count followed by its
 * elements. CREATOR must read that exact sequence back.
 */
package io.gallero.dcscanner.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

class DisabilityCertificateRecognizerResultInfo(
        val recognitionSuccessful: Boolean,
        val patientInfoBox: DisabilityCertificateInfoBox,
        val checkboxes: List<DisabilityCertificateInfoBox>,
        val dates: List<DateRecord>,
        val intention: DisabilityCertificateIntention,
        val insuredPersonType: DisabilityCertificateInsuredPersonType,
        val patientInfoFields: List<DCPatientInfoField>,
        val dcFormType: DCFormType,
) : Parcelable {

    /**
     * Not part of the parcel: writeToParcel never writes it, so an instance rebuilt by CREATOR
     * always has null here.
     */
    var debugImage: Bitmap? = null

    /**
     * Variant that takes integer codes and also sets the debug image. This is the only constructor
     * that assigns debugImage.
     */
    constructor(
            recognitionSuccessful: Boolean,
            patientInfoBox: DisabilityCertificateInfoBox,
            checkboxes: List<DisabilityCertificateInfoBox>,
            dates: List<DateRecord>,
            intention: Int,
            insuredPersonType: Int,
            patientInfoFields: List<DCPatientInfoField>,
            dcFormType: Int,
            debugImage: Bitmap?
    ) : this(
            recognitionSuccessful,
            patientInfoBox,
            checkboxes,
            dates,
            intentionFromInt(intention),
            insuredPersonTypeFromInt(insuredPersonType),
            patientInfoFields,
            dcFormTypeFromInt(dcFormType)
    ) {
        this.debugImage = debugImage
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DisabilityCertificateRecognizerResultInfo> = object : Parcelable.Creator<DisabilityCertificateRecognizerResultInfo> {

            override fun createFromParcel(source: Parcel): DisabilityCertificateRecognizerResultInfo {

                // Reads a list that writeToParcel stored as an int count followed by that many
                // elements. Elements are written without their class, so the caller passes the
                // matching creator for the element type. With a count of 3, it calls
                // creator.createFromParcel three times and appends each result. With a count of 0,
                // it adds nothing.
                fun <T>MutableList<T>.readFromParcel(source: Parcel, creator: Parcelable.Creator<T>) {
                    var length = source.readInt()
                    while (length != 0) {
                        add(creator.createFromParcel(source))
                        length--
                    }
                }

                // Arguments are evaluated in order, which matches writeToParcel: success int,
                // patient box, checkboxes, dates, intention name, insured type name, patient-info
                // fields, form type name. Reading any step out of place shifts every later field.
                return DisabilityCertificateRecognizerResultInfo(
                        source.readInt() != 0,
                        DisabilityCertificateInfoBox.CREATOR.createFromParcel(source),
                        mutableListOf<DisabilityCertificateInfoBox>().apply {
                            readFromParcel(source, DisabilityCertificateInfoBox.CREATOR)
                        },
                        mutableListOf<DateRecord>().apply {
                            readFromParcel(source, DateRecord.CREATOR)
                        },
                        DisabilityCertificateIntention.valueOf(source.readString()),
                        DisabilityCertificateInsuredPersonType.valueOf(source.readString()),
                        mutableListOf<DCPatientInfoField>().apply {
                            readFromParcel(source, DCPatientInfoField.CREATOR)
                        },
                        DCFormType.valueOf(source.readString())
                )
            }

            override fun newArray(size: Int): Array<DisabilityCertificateRecognizerResultInfo?> {
                return arrayOfNulls(size)
            }

        }

        @JvmStatic
        private fun intentionFromInt(value: Int): DisabilityCertificateIntention {
            // Codes 0 to 2 give the named intentions. Any other value, such as 3, gives
            // CertificateIntentionUnknown.
            var enumType = DisabilityCertificateIntention.CertificateIntentionUnknown
            when (value) {
                0 -> enumType = DisabilityCertificateIntention.CertificateIntentionEmployer
                1 -> enumType = DisabilityCertificateIntention.CertificateIntentionInsuranceCompany
                2 -> enumType = DisabilityCertificateIntention.CertificateIntentionInsuredPerson
            }
            return enumType
        }

        @JvmStatic
        private fun insuredPersonTypeFromInt(value: Int): DisabilityCertificateInsuredPersonType {
            // 0 means adult and 1 means child. Every other code gives
            // CertificateInsuredPersonTypeUnknown.
            var enumType = DisabilityCertificateInsuredPersonType.CertificateInsuredPersonTypeUnknown
            when (value) {
                0 -> enumType = DisabilityCertificateInsuredPersonType.CertificateInsuredPersonTypeAdult
                1 -> enumType = DisabilityCertificateInsuredPersonType.CertificateInsuredPersonTypeChild
            }
            return enumType
        }

        @JvmStatic
        private fun dcFormTypeFromInt(value: Int): DCFormType {
            // Codes 0 to 4 map, in order, to Form_1a, Form_1b, Form_1c, Form_1d and Form_21a. Any
            // other code, such as 5, gives Unknown.
            var enumType = DCFormType.Unknown
            when (value) {
                0 -> enumType = DCFormType.Form_1a
                1 -> enumType =DCFormType.Form_1b
                2 -> enumType = DCFormType.Form_1c
                3 -> enumType = DCFormType.Form_1d
                4 -> enumType = DCFormType.Form_21a
            }
            return enumType
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

        // Writes the size first so the reader knows how many elements follow, then lets each
        // element write itself. If an element isn't Parcelable, it throws IllegalArgumentException
        // partway through, after the count and any earlier elements are already in the parcel.
        fun <T>List<T>.writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(size)
            forEach {
                when (it) {
                    is Parcelable -> it.writeToParcel(dest, flags)
                    else -> throw IllegalArgumentException("List elements have to be Parcelable objects!")
                }
            }
        }

        // Every nested object and list is written with flags 0, not the caller's flags.
        dest.writeInt(if (recognitionSuccessful) 1 else 0)
        patientInfoBox.writeToParcel(dest, 0)
        checkboxes.writeToParcel(dest, 0)
        dates.writeToParcel(dest, 0)
        dest.writeString(intention.name)
        dest.writeString(insuredPersonType.name)
        patientInfoFields.writeToParcel(dest, 0)
        dest.writeString(dcFormType.name)
    }
}

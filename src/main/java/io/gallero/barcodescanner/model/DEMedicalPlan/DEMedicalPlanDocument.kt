package io.gallero.barcodescanner.model.DEMedicalPlan

import android.os.Parcel
import android.os.Parcelable
import io.gallero.barcodescanner.model.BarCodeFormattedResult

/**
 * The root data model class, that represents the DE e-Medication document data.
 */
data class DEMedicalPlanDocument(
        /**
         * Field holds the GUID of the medication plan.
         */
        var GUID: String = "",

        /**
         * Field is the number of the current page.
         */
        var currentPage: Int = 0,

        /**
         * Field is the total number of pages.
         */
        var totalNumberOfPages: Int = 0,

        /**
         * Field is the version of the document.
         */
        var documentVersionNumber: String = "",

        /**
         * Field is the patch version of the document.
         */
        var patchVersionNumber: String = "",

        /**
         * Field is the language and country code of the document.
         */
        var languageCountryCode: String = "",

        /**
         * Field represent patient information data.
         *
         * @see [DEMedicalPlanPatientInformation]
         */
        var patient: DEMedicalPlanPatientInformation = DEMedicalPlanPatientInformation(),

        /**
         * Field represent doctor's information data.
         *
         * @see [DEMedicalPlanDoctorInformation]
         */
        var doctor: DEMedicalPlanDoctorInformation = DEMedicalPlanDoctorInformation(),

        /**
         * Field is the list of subheadings.
         *
         * @see [DEMedicalPlanStandardSubheading]
         */
        var subheadings: List<DEMedicalPlanStandardSubheading> = listOf()
) : BarCodeFormattedResult(DOCUMENT_FORMAT), Parcelable {

    /**
     * Written in a fixed order that createFromParcel mirrors step by step: six scalars, patient,
     * doctor, then the subheading count and elements. Adding or moving a property means changing
     * both methods identically.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(GUID)
        parcel.writeInt(currentPage)
        parcel.writeInt(totalNumberOfPages)
        parcel.writeString(documentVersionNumber)
        parcel.writeString(patchVersionNumber)
        parcel.writeString(languageCountryCode)
        // Nested objects are written inline without a class marker, so the reader must know each
        // type and call its CREATOR in turn.
        patient.writeToParcel(parcel, 0)
        doctor.writeToParcel(parcel, 0)
        parcel.writeInt(subheadings.size)
        subheadings.forEach { it.writeToParcel(parcel, 0) }
    }

    companion object {
        /**
         * Format name of the [DEMedicalPlanDocument] in the barcode formats list.
         */
        const val DOCUMENT_FORMAT = "DEMedicalPlan"

        @JvmField
        val CREATOR: Parcelable.Creator<DEMedicalPlanDocument> =
                object : Parcelable.Creator<DEMedicalPlanDocument> {

                    override fun createFromParcel(source: Parcel): DEMedicalPlanDocument {
                        val guid = source.readString()
                        val currentPage = source.readInt()
                        val totalNumberOfPages = source.readInt()
                        val documentVersionNumber = source.readString()
                        val patchVersionNumber = source.readString()
                        val languageCountryCode = source.readString()
                        val patient = DEMedicalPlanPatientInformation.CREATOR.createFromParcel(source)
                        val doctor = DEMedicalPlanDoctorInformation.CREATOR.createFromParcel(source)
                        // Read only after patient and doctor are fully consumed, because their
                        // data sits before this count in the parcel.
                        val subheadingsSize = source.readInt()
                        val subheadings = ArrayList<DEMedicalPlanStandardSubheading>(subheadingsSize)
                        for (i in 0 until subheadingsSize)
                            subheadings.add(DEMedicalPlanStandardSubheading.CREATOR.createFromParcel(source))

                        // The !! checks hold because writeToParcel only writes the non-null String
                        // properties.
                        return DEMedicalPlanDocument(
                                guid!!, currentPage, totalNumberOfPages, documentVersionNumber!!,
                                patchVersionNumber!!, languageCountryCode!!, patient, doctor, subheadings
                        )
                    }

                    override fun newArray(size: Int) = arrayOfNulls<DEMedicalPlanDocument>(size)
                }
    }
}

package io.gallero.barcodescanner.model.DEMedicalPlan

import android.os.Parcel
import android.os.Parcelable

/**
 * Model class, that holds the doctor's information of a [DEMedicalPlanDocument].
 *
 * @see [DEMedicalPlanDocument] to have more information about structure of well formed document's data.
 */
data class DEMedicalPlanDoctorInformation(
        /**
         * Field holds a list of available doctor's data fields.
         *
         * @see [DEMedicalPlanDoctorField]
         */
        var fields: List<DEMedicalPlanDoctorField> = listOf()
) : Parcelable {

    /**
     * Layout is the element count followed by each field's own data, with no class marker. The
     * reader must therefore call DEMedicalPlanDoctorField.CREATOR directly, in the same order. An
     * empty list writes just 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(fields.size)
        fields.forEach { it.writeToParcel(parcel, 0) }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DEMedicalPlanDoctorInformation> =
                object : Parcelable.Creator<DEMedicalPlanDoctorInformation> {

                    override fun createFromParcel(source: Parcel): DEMedicalPlanDoctorInformation {
                        // The count comes first: it sizes the list and bounds the loop.
                        val fieldsSize = source.readInt()
                        val fields = ArrayList<DEMedicalPlanDoctorField>(fieldsSize)
                        for (i in 0 until fieldsSize)
                            fields.add(DEMedicalPlanDoctorField.CREATOR.createFromParcel(source))

                        return DEMedicalPlanDoctorInformation(fields)
                    }

                    override fun newArray(size: Int) = arrayOfNulls<DEMedicalPlanDoctorInformation>(size)
                }
    }
}

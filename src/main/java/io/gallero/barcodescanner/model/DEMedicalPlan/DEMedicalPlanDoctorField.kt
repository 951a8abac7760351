package io.gallero.barcodescanner.model.DEMedicalPlan

import android.os.Parcel
import android.os.Parcelable

/**
 * Model class, that represents a data record, containing doctor's information.
 * Instances of this class are elements of the [DEMedicalPlanDoctorInformation] fields list.
 *
 * @see [DEMedicalPlanDoctorFieldType]
 * @see [DEMedicalPlanDocument] to have more information about structure of well formed document's data.
 */
data class DEMedicalPlanDoctorField(
        /**
         * Field holds a string value.
         * It is guaranteed to be non-null.
         * Empty string means that this value has not been set or recognized.
         */
        var value: String = "",

        /**
         * Field that indicates the type of data which are included in the [value]
         */
        var type: DEMedicalPlanDoctorFieldType
) : Parcelable {

    /**
     * Writes value, then the type's constant name. createFromParcel reads them in the same order,
     * so both methods must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
        parcel.writeString(type.name)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DEMedicalPlanDoctorField> =
                object : Parcelable.Creator<DEMedicalPlanDoctorField> {

                    // valueOf throws IllegalArgumentException for a name no longer in
                    // DEMedicalPlanDoctorFieldType, so renaming a constant breaks reading parcels
                    // written before the rename. The !! checks hold because writeToParcel never
                    // writes null.
                    override fun createFromParcel(source: Parcel) =
                            DEMedicalPlanDoctorField(
                                    source.readString()!!,
                                    DEMedicalPlanDoctorFieldType.valueOf(source.readString()!!)
                            )

                    override fun newArray(size: Int) = arrayOfNulls<DEMedicalPlanDoctorField>(size)

                }
    }
}

package io.gallero.barcodescanner.model.DEMedicalPlan

import android.os.Parcel
import android.os.Parcelable

/**
 * A field of a medicine entry of a German medication plan. Its fields are not read by anything in this app, so it carries none.
 */
class DEMedicalPlanMedicineField : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {}

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DEMedicalPlanMedicineField> = object : Parcelable.Creator<DEMedicalPlanMedicineField> {
            override fun createFromParcel(source: Parcel): DEMedicalPlanMedicineField = DEMedicalPlanMedicineField()

            override fun newArray(size: Int): Array<DEMedicalPlanMedicineField?> = arrayOfNulls(size)
        }
    }
}

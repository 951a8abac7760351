package io.gallero.barcodescanner.model.DEMedicalPlan

import android.os.Parcel
import android.os.Parcelable

/**
 * An active substance of a medicine entry of a German medication plan. Its fields are not read by anything in this app, so it carries none.
 */
class DEMedicalPlanMedicineSubstance : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {}

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DEMedicalPlanMedicineSubstance> = object : Parcelable.Creator<DEMedicalPlanMedicineSubstance> {
            override fun createFromParcel(source: Parcel): DEMedicalPlanMedicineSubstance = DEMedicalPlanMedicineSubstance()

            override fun newArray(size: Int): Array<DEMedicalPlanMedicineSubstance?> = arrayOfNulls(size)
        }
    }
}

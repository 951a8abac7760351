package io.gallero.barcodescanner.model.DEMedicalPlan

import android.os.Parcel
import android.os.Parcelable

/**
 * The patient part of a German medication plan. Its fields are not read by anything in this app, so it carries none.
 */
class DEMedicalPlanPatientInformation : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {}

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DEMedicalPlanPatientInformation> = object : Parcelable.Creator<DEMedicalPlanPatientInformation> {
            override fun createFromParcel(source: Parcel): DEMedicalPlanPatientInformation = DEMedicalPlanPatientInformation()

            override fun newArray(size: Int): Array<DEMedicalPlanPatientInformation?> = arrayOfNulls(size)
        }
    }
}

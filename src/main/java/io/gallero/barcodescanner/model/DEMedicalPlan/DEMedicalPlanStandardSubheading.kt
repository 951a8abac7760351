package io.gallero.barcodescanner.model.DEMedicalPlan

import android.os.Parcel
import android.os.Parcelable

/**
 * A standard subheading of a German medication plan. Its fields are not read by anything in this app, so it carries none.
 */
class DEMedicalPlanStandardSubheading : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {}

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DEMedicalPlanStandardSubheading> = object : Parcelable.Creator<DEMedicalPlanStandardSubheading> {
            override fun createFromParcel(source: Parcel): DEMedicalPlanStandardSubheading = DEMedicalPlanStandardSubheading()

            override fun newArray(size: Int): Array<DEMedicalPlanStandardSubheading?> = arrayOfNulls(size)
        }
    }
}

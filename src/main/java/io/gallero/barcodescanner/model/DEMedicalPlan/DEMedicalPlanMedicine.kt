/*
 * Holds one medicine's data fields and substances and converts them to and from an Android Parcel.
 * Because a Parcel stores values by position, not by name, createFromParcel must read in exactly
 * the order writeToParcel writes: field count, fields, substance count, substances.
 */
package io.gallero.barcodescanner.model.DEMedicalPlan

import android.os.Parcel
import android.os.Parcelable

/**
 * Model class, that represents a medicine with its data fields and substances.
 *
 * @see [DEMedicalPlanDocument] to have more information about structure of well formed document's data.
 */
data class DEMedicalPlanMedicine(
        var fields: List<DEMedicalPlanMedicineField> = listOf(),
        var substances: List<DEMedicalPlanMedicineSubstance> = listOf()
) : Parcelable {

    /**
     * Each list is preceded by its size so the reader knows how many elements follow; for example,
     * two fields and one substance are written as 2, field, field, 1, substance.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(fields.size)
        fields.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeInt(substances.size)
        substances.forEach { it.writeToParcel(parcel, 0) }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DEMedicalPlanMedicine> =
                object : Parcelable.Creator<DEMedicalPlanMedicine> {

                    // Each nested CREATOR reads one element from the parcel's current position, so
                    // if this read order differs from the write order, every later value is read
                    // wrongly.
                    override fun createFromParcel(source: Parcel): DEMedicalPlanMedicine {
                        val fieldsSize = source.readInt()
                        val fields = ArrayList<DEMedicalPlanMedicineField>(fieldsSize)
                        for (i in 0 until fieldsSize)
                            fields.add(DEMedicalPlanMedicineField.CREATOR.createFromParcel(source))
                        val substancesSize = source.readInt()
                        val substances = ArrayList<DEMedicalPlanMedicineSubstance>(substancesSize)
                        for (i in 0 until substancesSize)
                            substances.add(DEMedicalPlanMedicineSubstance.CREATOR.createFromParcel(source))

                        return DEMedicalPlanMedicine(fields, substances)
                    }

                    override fun newArray(size: Int) = arrayOfNulls<DEMedicalPlanMedicine>(size)
                }
    }
}

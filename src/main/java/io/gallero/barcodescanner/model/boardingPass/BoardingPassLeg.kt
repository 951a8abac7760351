/*
 * One boarding pass leg, held as a list of typed fields, written to a Parcel as a count followed
 * by each field's record.
 */
package io.gallero.barcodescanner.model.boardingPass

import android.os.Parcel
import android.os.Parcelable

data class BoardingPassLeg(
        var fields: List<BoardingPassLegField> = listOf()
) : Parcelable  {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(fields.size)
        for (field in fields) {
            field.writeToParcel(parcel, 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<BoardingPassLeg> {
        override fun createFromParcel(parcel: Parcel): BoardingPassLeg {
            val fields = parcel.readInt()
            val fieldsList = mutableListOf<BoardingPassLegField>()

            // Reads exactly as many records as were counted. A count of 0 gives the empty range
            // 1..0 and an empty leg.
            for (item in 1..fields) {
                fieldsList.add(BoardingPassLegField.createFromParcel(parcel))
            }
            return BoardingPassLeg(
                    fieldsList
            )
        }

        override fun newArray(size: Int): Array<BoardingPassLeg?> {
            return arrayOfNulls(size)
        }
    }
}

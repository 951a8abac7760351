/*
 * Boarding pass result that can travel through a Parcel, tagged with the BoardingPass format
 * through its BarCodeFormattedResult base. Scalars go first, then a presence flag and a count for
 * the legs, and each leg writes its own fields. createFromParcel reads them back in that exact
 * order.
 */
package io.gallero.barcodescanner.model.boardingPass

import android.os.Parcel
import android.os.Parcelable
import io.gallero.barcodescanner.model.BarCodeFormattedResult

data class BoardingPassDocument(
        var numberOfLegs: Int = 0,
        var name: String = "",
        var electronicTicket: Boolean = false,
        var securityData: String = "",
        var legs: List<BoardingPassLeg>? = listOf()
) : BarCodeFormattedResult(DOCUMENT_FORMAT), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // numberOfLegs is stored on its own and is not compared with the size of legs.
        parcel.writeInt(numberOfLegs)
        parcel.writeString(name)
        // Booleans travel as 1 or 0 and read back as true for any nonzero value.
        parcel.writeInt(if (electronicTicket) 1 else 0)
        parcel.writeString(securityData)
        // Copying the mutable property into a local lets the null check smart-cast it.
        val legs = legs
        // A leading 1/0 marks whether the legs list is present
        if (legs != null) {
            parcel.writeInt(1)
            parcel.writeInt(legs.size)
            for (field in legs) {
                field.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<BoardingPassDocument> {
        const val DOCUMENT_FORMAT = "BoardingPass"
        override fun createFromParcel(parcel: Parcel): BoardingPassDocument {
            val numberOfLegs = parcel.readInt()
            val name = parcel.readString()
            val electronicTicket = parcel.readInt() != 0
            val securityData = parcel.readString()
            val hasLegs = parcel.readInt() != 0
            var fieldsList: MutableList<BoardingPassLeg>? = null
            if (hasLegs) {
                val legs = parcel.readInt()
                fieldsList = mutableListOf()
                // A null legs list comes back as null, while an empty one comes back as an empty
                // list: flag 1 and count 0 give the empty range 1..0.
                for (item in 1..legs) {
                    fieldsList.add(BoardingPassLeg.createFromParcel(parcel))
                }
            }

            return BoardingPassDocument(
                    numberOfLegs = numberOfLegs,
                    name = name,
                    electronicTicket = electronicTicket,
                    securityData = securityData,
                    legs = fieldsList
            )
        }

        override fun newArray(size: Int): Array<BoardingPassDocument?> {
            return arrayOfNulls(size)
        }
    }
}

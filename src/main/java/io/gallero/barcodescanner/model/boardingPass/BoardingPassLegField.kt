/*
 * One typed value of a boarding pass leg, parcelled as the enum constant name followed by the
 * value.
 */
package io.gallero.barcodescanner.model.boardingPass

import android.os.Parcel
import android.os.Parcelable

data class BoardingPassLegField(
        var type: BoardingPassDocumentFieldType,
        var value: String = ""
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type.name)
        parcel.writeString(value)
    }

    companion object CREATOR : Parcelable.Creator<BoardingPassLegField> {
        override fun createFromParcel(parcel: Parcel): BoardingPassLegField {
            // A missing type name fails at !!, and an unknown one makes valueOf throw, while a
            // missing value becomes an empty string.
            return BoardingPassLegField(
                    BoardingPassDocumentFieldType.valueOf(parcel.readString()!!),
                    parcel.readString() ?: ""
            )
        }

        override fun newArray(size: Int): Array<BoardingPassLegField?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Carries one fault record through an Intent by writing its nine strings and one int into a Parcel
 * and reading them back in the same order.
 */
package com.lorrero.app.ui.fault

import android.os.Parcel
import android.os.Parcelable

data class FaultData(
    val id: String,
    val identifier: String,
    val code: String,
    val name: String,
    val level: String,
    val reason: String,
    val customerSolution: String,
    val internalSolution: String,
    val influence: String,
    val levelNum: Int
) : Parcelable {
    /**
     * The write order here must match the read order in createFromParcel, or values land in the
     * wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(identifier)
        parcel.writeString(code)
        parcel.writeString(name)
        parcel.writeString(level)
        parcel.writeString(reason)
        parcel.writeString(customerSolution)
        parcel.writeString(internalSolution)
        parcel.writeString(influence)
        parcel.writeInt(levelNum)

    }

    class Creator : Parcelable.Creator<FaultData> {
        override fun createFromParcel(parcel: Parcel): FaultData {
            // Each !! throws NullPointerException if a null string is read, so every string field
            // must be non-null when written.
            return FaultData(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<FaultData?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FaultData> = Creator()
    }

    /**
     * A value of 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

}

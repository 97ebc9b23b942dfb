/*
 * Holds one timing entry's texts, disabled flag and id, and converts it to and from a Parcel so it
 * can be passed between Android components.
 */
package com.lorrero.app.ui.room.bed

import android.os.Parcel
import android.os.Parcelable

data class TimingItem(
    var title: String?,
    var subtitle: String,
    var cycleTime: String?,
    var isDisable: Boolean,
    var id: String
) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them; a stored nonzero int reads as
     * true, and a null subtitle or id throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readInt()!=0,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(cycleTime)
        parcel.writeInt(if (isDisable) 1 else 0)
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion by the name CREATOR when it rebuilds TimingItem instances from
     * a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<TimingItem> {
        override fun createFromParcel(parcel: Parcel): TimingItem {
            return TimingItem(parcel)
        }

        override fun newArray(size: Int): Array<TimingItem?> {
            return arrayOfNulls(size)
        }
    }
}

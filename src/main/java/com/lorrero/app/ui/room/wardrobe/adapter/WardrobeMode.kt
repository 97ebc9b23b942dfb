/*
 * Describes a wardrobe mode as a name and two drawable ids, one golden and one white, and is
 * Parcelable so it can travel in a Bundle. equals and hashCode look only at name. Two modes with
 * the same name but different icons are therefore equal and merge in sets or map keys.
 */
package com.lorrero.app.ui.room.wardrobe.adapter

import android.os.Parcel
import android.os.Parcelable
import com.lorrero.app.R

data class WardrobeMode(
    var name: String? = "待机",
    var resId: Int = R.drawable.ic_icon_wardrobeauto_golden,
    var resIdWhite: Int = R.drawable.ic_icon_wardrobeauto_white
) : Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them: name, resId, resIdWhite.
     * Changing one order without the other would mix up the fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    // Two modes are equal when their names match
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass means a subclass instance is never equal to a plain WardrobeMode.
        if (javaClass != other?.javaClass) return false

        other as WardrobeMode

        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        // A null name hashes to 0. This matches equals, which treats two null names as equal.
        return name?.hashCode() ?: 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(resId)
        parcel.writeInt(resIdWhite)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WardrobeMode> {
            override fun createFromParcel(parcel: Parcel): WardrobeMode {
                return WardrobeMode(parcel)
            }

            override fun newArray(size: Int): Array<WardrobeMode?> {
                return arrayOfNulls(size)
            }
        }
    }
}

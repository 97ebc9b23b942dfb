/*
 * Parcelable holder of a name and a number, defaulting to "灯" and 0, that can be written to a
 * Parcel and rebuilt through CREATOR.
 */
package com.lorrero.app.ui.room.lightset

import android.os.Parcel
import android.os.Parcelable

class DataGroupBean( var name: String? = "灯", var number:Int=0): Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them, string first and then int.
     * Changing one order without the other would corrupt the restored bean.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(number)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DataGroupBean> = object : Parcelable.Creator<DataGroupBean> {
            override fun createFromParcel(parcel: Parcel): DataGroupBean {
                return DataGroupBean(parcel)
            }

            override fun newArray(size: Int): Array<DataGroupBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Makes a nickname and device name pair Parcelable: writeToParcel writes both strings in that
 * order, and CREATOR rebuilds the pair through the private constructor, which reads them back in
 * the same order.
 */
package com.lorrero.app.ui.room.sleep

import android.os.Parcel
import android.os.Parcelable

data class Tpair(val nickName: String, val deviceName:String): Parcelable{

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply{
            writeString(nickName)
            writeString(deviceName)
        }
    }

    class Creator : Parcelable.Creator<Tpair> {
        override fun createFromParcel(parcel: Parcel) = Tpair(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Tpair>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Tpair> = Creator()
    }

    /**
     * Must read in writeToParcel's order; readString()!! throws if a slot holds null.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!)
}

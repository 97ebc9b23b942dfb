/*
 * Parcelable value holding a time string, a duration and a changeable interval, so it can travel
 * in Android bundles or intents. Reading and writing must use the same field order.
 */
package com.lorrero.app.ui.room.water

import android.os.Parcel
import android.os.Parcelable

data class WashParam(val Time:String,val Duration:Int,var Interval:Int):Parcelable {
    companion object CREATOR : Parcelable.Creator<WashParam> {
        override fun createFromParcel(parcel: Parcel): WashParam {
            return WashParam(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<WashParam?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The order must match createFromParcel: Time, then Duration, then Interval.
        out.writeString(Time)
        out.writeInt(Duration)
        out.writeInt(Interval)
    }
}

/*
 * Carries dimmer settings through Android Parcels; FadeTime and DelayTime default to 0 when
 * omitted, and the four ints travel in one fixed order.
 */
package cn.calterix.base.data.model.request

import android.os.Parcel
import android.os.Parcelable

data class DimmerRequestParams(
    var Brightness: Int,
    var FadeTime: Int = 0,
    var DelayTime: Int = 0,
    var LightLoop: Int
) : Parcelable {
    /**
     * The order here must match createFromParcel, since swapping two writes would load, say,
     * FadeTime into Brightness on read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(Brightness)
        parcel.writeInt(FadeTime)
        parcel.writeInt(DelayTime)
        parcel.writeInt(LightLoop)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DimmerRequestParams> {
        override fun createFromParcel(parcel: Parcel): DimmerRequestParams {
            return DimmerRequestParams(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<DimmerRequestParams?> {
            return arrayOfNulls(size)
        }
    }
}

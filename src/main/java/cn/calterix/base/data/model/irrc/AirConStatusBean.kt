/*
 * Carries one air conditioner's state as eight strings through Android Parcels. writeToParcel
 * writes the fields, and the nested Creator, exposed as CREATOR, reads them back in the same
 * order.
 */
package cn.calterix.base.data.model.irrc

import android.os.Parcel
import android.os.Parcelable

data class AirConStatusBean(val cmode:String, val cwind:String,val cwinddir:String,
                            val conoff:String,val id:String,val productKey:String,
                            val deviceName:String,val ctemp:String):Parcelable{

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is the contract with createFromParcel, so adding or reordering a field means
     * changing both in step.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(cmode)
        out.writeString(cwind)
        out.writeString(cwinddir)
        out.writeString(conoff)
        out.writeString(id)
        out.writeString(productKey)
        out.writeString(deviceName)
        out.writeString(ctemp)
    }

    class Creator : Parcelable.Creator<AirConStatusBean> {
        override fun createFromParcel(parcel: Parcel): AirConStatusBean {
            // Each readString() takes the next written string, so these arguments must follow the
            // write order. The properties are non-null, so the !! reads get strings back.
            return AirConStatusBean(parcel.readString()!!,parcel.readString()!!,parcel.readString()!!,parcel.readString()!!,parcel.readString()!!,parcel.readString()!!,parcel.readString()!!,parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<AirConStatusBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AirConStatusBean> = Creator()
    }


}

/*
 * Carries one changed device attribute as seven non-null strings, with parcel support and
 * conversion to a DeviceAttrBeanItem. The nested Creator reads the strings back in the order
 * writeToParcel writes them.
 */
package cn.calterix.base.data.model.room

import android.os.Parcel
import android.os.Parcelable

data class DeviceChangeProperties(
    var dataType : String,
    var deviceAttrKey : String,
    var deviceAttrName : String,
    var deviceAttrValue : String,
    var deviceName : String,
    var nickName : String,
    var productKey : String
) : Parcelable{
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeviceChangeProperties> = Creator()
    }

    /**
     * Passes the key, name, value, device name, nick name and product key, leaves dataType out,
     * and fills every other position with an empty string.
     */
    fun toDeviceAttrBeanItem() = DeviceAttrBeanItem(deviceAttrKey,deviceAttrName, deviceAttrValue,deviceName, nickName,
        "","","", productKey ,"","","","")

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must match Creator.createFromParcel, which reads by position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dataType)
        parcel.writeString(deviceAttrKey)
        parcel.writeString(deviceAttrName)
        parcel.writeString(deviceAttrValue)
        parcel.writeString(deviceName)
        parcel.writeString(nickName)
        parcel.writeString(productKey)
    }

    class Creator : android.os.Parcelable.Creator<DeviceChangeProperties> {
        /**
         * Each !! throws NullPointerException if the parcel yields a null string, since the fields
         * cannot hold null.
         */
        override fun createFromParcel(parcel: Parcel): DeviceChangeProperties {
            return DeviceChangeProperties(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<DeviceChangeProperties?> {
            return arrayOfNulls(size)
        }
    }

}

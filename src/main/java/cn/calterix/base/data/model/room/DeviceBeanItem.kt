/*
 * Holds one device record as eighteen nullable strings and moves it across Android parcels.
 * writeToParcel writes every field in declaration order, and the Parcel constructor reads them
 * back in that same order by position, through the CREATOR. Because the strings have no tags,
 * adding, removing or reordering a field means changing the constructor parameters, the read list
 * and the write list together.
 */
package cn.calterix.base.data.model.room

import android.os.Parcel
import android.os.Parcelable

data class DeviceBeanItem(
    val deviceName: String?,
    val gatewayId: String?,
    val homeId: String?,
    val homeName: String?,
    val id: String?,
    val isDisable: String?,
    val name: String?,
    val nickName: String?,
    val productKey: String?,
    val productType: String?,
    val gatewaieName: String?,
    val productTypeCode: String?,
    val productTypeId: String?,
    val productTypeName: String?,
    val release: String?,
    val roomId: String?,
    val roomName: String?,
    val status: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeviceBeanItem> = object : Parcelable.Creator<DeviceBeanItem> {
            override fun createFromParcel(source: Parcel): DeviceBeanItem = DeviceBeanItem(source)
            // Returns an array of nulls of the requested size for the framework to fill.
            override fun newArray(size: Int): Array<DeviceBeanItem?> = arrayOfNulls(size)
        }
    }

    /**
     * Reads eighteen strings by position into the primary constructor; null entries stay null,
     * since every field is nullable.
     */
    constructor(source: Parcel) : this(
        source.readString(), source.readString(), source.readString(),
        source.readString(), source.readString(), source.readString(),
        source.readString(), source.readString(), source.readString(),
        source.readString(), source.readString(), source.readString(),
        source.readString(), source.readString(), source.readString(),
        source.readString(), source.readString(), source.readString())

    override fun describeContents(): Int = 0

    /**
     * Order here must match the constructor reads, or values land in the wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(deviceName)
        dest.writeString(gatewayId)
        dest.writeString(homeId)
        dest.writeString(homeName)
        dest.writeString(id)
        dest.writeString(isDisable)
        dest.writeString(name)
        dest.writeString(nickName)
        dest.writeString(productKey)
        dest.writeString(productType)
        dest.writeString(gatewaieName)
        dest.writeString(productTypeCode)
        dest.writeString(productTypeId)
        dest.writeString(productTypeName)
        dest.writeString(release)
        dest.writeString(roomId)
        dest.writeString(roomName)
        dest.writeString(status)
    }
}

/*
 * Holds an immutable message record that Android can pass between components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel must use the same field order: id, roomName,
 * homeName, keyType as an int, content, createTime.
 */
package cn.calterix.base.data.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 消息
 */
data class EventItem(
    val id: String,
    val roomName: String,
    val homeName: String,
    val keyType: Int,
    val content: String,
    val createTime: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(roomName)
        parcel.writeString(homeName)
        parcel.writeInt(keyType)
        parcel.writeString(content)
        parcel.writeString(createTime)
    }

    companion object CREATOR : Parcelable.Creator<EventItem> {
        override fun createFromParcel(parcel: Parcel): EventItem {
            // Each `!!` throws if a null string was read, but writeToParcel only writes these
            // non-null properties.
            return EventItem(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        /**
         * Android's Parcelable machinery calls this when it builds typed arrays of EventItem.
         */
        override fun newArray(size: Int): Array<EventItem?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Room summary that Android can pass between components through a Parcel. writeToParcel writes the
 * ten fields in declaration order and the Parcel constructor reads them back in that same order,
 * so the two must always change together.
 */
package cn.calterix.base.data.model.room

import android.os.Parcel
import android.os.Parcelable

data class RoomListBeanItem(
    var floor: Int = 0,
    var homeId: String="",
    var id: String="",
    var isSign: String="",
    var name: String="",
    var icon: String?,
    var backgroundIcon: String?,
    var type: String?,
    var typeStr: String?,
    var index: Int
) : Parcelable {
    /**
     * homeId and isSign use toString(), so a null read becomes the text "null", while id and name
     * use !!, so a null there throws NullPointerException.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString().toString(),
        source.readString()!!,
        source.readString().toString(),
        source.readString()!!,
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(floor)
        writeString(homeId)
        writeString(id)
        writeString(isSign)
        writeString(name)
        writeString(icon)
        writeString(backgroundIcon)
        writeString(type)
        writeString(typeStr)
        writeInt(index)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RoomListBeanItem> = object : Parcelable.Creator<RoomListBeanItem> {
            override fun createFromParcel(source: Parcel): RoomListBeanItem = RoomListBeanItem(source)
            override fun newArray(size: Int): Array<RoomListBeanItem?> = arrayOfNulls(size)
        }
    }
}

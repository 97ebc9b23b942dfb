/*
 * An immutable-identity, partly mutable item that Android can pass between components as a
 * Parcelable and sort by number. writeToParcel and the Parcel constructor mirror each other field
 * by field, and CREATOR rebuilds items through that constructor. isOpen, brightness and color stay
 * settable after construction.
 */
package cn.calterix.base.data.model.room

import android.os.Parcel
import android.os.Parcelable

data class TabDataBeanItem(
    val deviceId: String? = "",
    val enterpriseId: String? = "",
    val id: String? = "",
    val isDisable: String? = "",
    val name: String? = "",
    val number: Int = 2147483646,
    val sortNum: String? = "",
    var isOpen: Boolean = false,
    var brightness: Int = 0,
    var color: Int = 2700
) : Parcelable, Comparable<TabDataBeanItem> {
    /**
     * Reads the fields in exactly the order writeToParcel writes them, so reordering either side
     * shifts every later field. isOpen is true only when the stored byte is 1.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readString(),
        1 == source.readByte().toInt(),
        source.readInt(),
        source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(deviceId)
        writeString(enterpriseId)
        writeString(id)
        writeString(isDisable)
        writeString(name)
        writeInt(number)
        writeString(sortNum)
        writeByte((if (isOpen) 1 else 0).toByte())
        writeInt(brightness)
        writeInt(color)
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TabDataBeanItem> = object : Parcelable.Creator<TabDataBeanItem> {
            override fun createFromParcel(source: Parcel): TabDataBeanItem = TabDataBeanItem(source)
            override fun newArray(size: Int): Array<TabDataBeanItem?> = arrayOfNulls(size)
        }
    }

    /**
     * Orders ascending by number; equal numbers return 0.
     */
    override fun compareTo(other: TabDataBeanItem): Int {
        // For example, a number of 3 compared against another item's 5 returns -1, so this item
        // sorts first.
        return if (other.number < number) {
            1
        } else if (other.number > number) {
            -1
        } else {
            0
        }
    }

}

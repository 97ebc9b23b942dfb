/*
 * Holds one user entry tied to a device and makes it Parcelable so it can be passed between
 * Android components. writeToParcel writes the eighteen properties as strings or ints, and the
 * secondary constructor reads them back in that same order. Android reaches that constructor
 * through CREATOR when it rebuilds an instance.
 */
package cn.calterix.base.data.model.room

import android.os.Parcel
import android.os.Parcelable

data class DevUserListBeanItem(
    val createBy: String? = "",
    val createTime: String? = "",
    val deviceId: String? = "",
    val enterpriseId: String? = String(),
    val homeId: String? = String(),
    val id: String? = "",
    val isDisable: String? = "",
    val keyType: Int = 0,
    val sortNum: String? = String(),
    val updateBy: String? = "",
    val updateTime: String? = "",
    val userId: String? = "",
    val userIndex: Int = 0,
    val urgentContactsCount: Int = 0,
    val userNickName: String? = "" ,
    val userTotal: Int = 0,
    val userType: Int = 0,
    val sceneId: String? = null
): Parcelable{
    /**
     * Reads values by position, so the sequence of readString and readInt calls must match
     * writeToParcel exactly. A null string that was written comes back as null, replacing the
     * default.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readString()
    ) {
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents() = 0

    /**
     * This field order is the wire format, so adding, removing or reordering a property needs the
     * same change in the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(createBy)
        writeString(createTime)
        writeString(deviceId)
        writeString(enterpriseId)
        writeString(homeId)
        writeString(id)
        writeString(isDisable)
        writeInt(keyType)
        writeString(sortNum)
        writeString(updateBy)
        writeString(updateTime)
        writeString(userId)
        writeInt(userIndex)
        writeInt(urgentContactsCount)
        writeString(userNickName)
        writeInt(userTotal)
        writeInt(userType)
        writeString(sceneId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DevUserListBeanItem> = object : Parcelable.Creator<DevUserListBeanItem> {
            override fun createFromParcel(source: Parcel): DevUserListBeanItem {
                return DevUserListBeanItem(source)
            }

            // Allocates an array of nulls of the requested size; the caller fills in the elements
            // later.
            override fun newArray(size: Int): Array<DevUserListBeanItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}

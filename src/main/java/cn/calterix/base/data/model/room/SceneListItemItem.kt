/*
 * Holds one scene list entry as nullable strings and lets Android pass it between components as a
 * Parcelable. writeToParcel writes the 22 fields in declaration order. The Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package cn.calterix.base.data.model.room

import android.os.Parcel
import android.os.Parcelable
import cn.calterix.base.data.model.BaseItem

data class SceneListItemItem(
    val buttonId: String? = "",
    val commonlyScene: String? = "",
    val createBy: String? = "",
    val createTime: String? = "",
    val deviceId: String? = "",
    val deviceName: String? = "",
    val enterpriseId: String? = "",
    val homeId: String? = "",
    val id: String? = "",
    val isDisable: String? = "",
    val name: String? = "",
    val productKey: String? = "",
    val remark: String? = "",
    val sceneButtonVoList: String? = "",
    val sceneId: String? = "",
    val sceneName: String? = "",
    val sortNum: String? = "",
    val status: String? = "",
    val type: String? = "",
    val updateBy: String? = "",
    val updateTime: String? = "",
    val userId: String? = ""
) : BaseItem,
    Parcelable {
    /**
     * Every instance reports the same item type, 88, to BaseItem, whatever its field values.
     */
    override val iType: Int get() = 88
    /**
     * Reads the strings by position into the primary constructor's parameters, so a field added or
     * moved must change here and in writeToParcel together. A null written for a field comes back
     * as null, not as the empty-string default.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Writes each field, null included, in declaration order; flags is not used.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(buttonId)
        parcel.writeString(commonlyScene)
        parcel.writeString(createBy)
        parcel.writeString(createTime)
        parcel.writeString(deviceId)
        parcel.writeString(deviceName)
        parcel.writeString(enterpriseId)
        parcel.writeString(homeId)
        parcel.writeString(id)
        parcel.writeString(isDisable)
        parcel.writeString(name)
        parcel.writeString(productKey)
        parcel.writeString(remark)
        parcel.writeString(sceneButtonVoList)
        parcel.writeString(sceneId)
        parcel.writeString(sceneName)
        parcel.writeString(sortNum)
        parcel.writeString(status)
        parcel.writeString(type)
        parcel.writeString(updateBy)
        parcel.writeString(updateTime)
        parcel.writeString(userId)
    }

    /**
     * Zero means the contents hold no special objects such as file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SceneListItemItem> = object : Parcelable.Creator<SceneListItemItem> {
            override fun createFromParcel(parcel: Parcel): SceneListItemItem =
                SceneListItemItem(parcel)

            // Returns an all-null array of the requested size for unparcelling arrays of this
            // type.
            override fun newArray(size: Int): Array<SceneListItemItem?> =
                arrayOfNulls(size)
        }
    }
}

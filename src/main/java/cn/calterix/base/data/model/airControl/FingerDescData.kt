/*
 * Holds one fingerprint key record for a device user and lets it pass between Android components
 * as a Parcelable. writeToParcel writes the fields in constructor order, and
 * CREATOR.createFromParcel reads them back by position in that same order, so the two must change
 * together. Strings go through writeString and ints through writeInt. Two derived values turn
 * relationRole and userType into display text.
 */
package cn.calterix.base.data.model.airControl

import android.os.Parcel
import android.os.Parcelable

data class FingerDescData(
    val createBy: String,
    val createTime: String,
    val deviceId: String,
    val deviceUserId: String,
    val enterpriseId: String,
    val fingerprintId: String? = "",
    val homeId: String,
    val id: String,
    val isDisable: String,
    val keyType: Int,
    var nickName: String,
    val relation: String? = "",/*家庭关系*/
    var relationRole: Int,/*角色 0户主*/
    val sortNum: String? = "",
    val status: Int,
    val updateBy: String,
    val updateTime: String,
    val userId: String? = "",/*用户id*/
    val userIndex: Int,
    val userName: String? = "",/*用户名称*/
    var userType: Int
) : Parcelable {
    /**
     * relationRole 0 gives the head-of-household label; every other value, such as 1 or -1, gives
     * the family-member label.
     */
    fun getRoleName() = if (relationRole == 0) "户主" else "家庭成员"

    val userType_2: String
        get() {
            // Only 4 yields the pass-fingerprint label; any other code, such as 5 or 0, falls
            // through to the duress label.
            if (userType == 4) {
                return "通行指纹"
            } else {
                return "挟持指纹"
            }
        }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This field order is the contract with createFromParcel; adding or moving a field on one side
     * only shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(createBy)
        parcel.writeString(createTime)
        parcel.writeString(deviceId)
        parcel.writeString(deviceUserId)
        parcel.writeString(enterpriseId)
        parcel.writeString(fingerprintId)
        parcel.writeString(homeId)
        parcel.writeString(id)
        parcel.writeString(isDisable)
        parcel.writeInt(keyType)
        parcel.writeString(nickName)
        parcel.writeString(relation)
        parcel.writeInt(relationRole)
        parcel.writeString(sortNum)
        parcel.writeInt(status)
        parcel.writeString(updateBy)
        parcel.writeString(updateTime)
        parcel.writeString(userId)
        parcel.writeInt(userIndex)
        parcel.writeString(userName)
        parcel.writeInt(userType)
    }

    companion object CREATOR : Parcelable.Creator<FingerDescData> {
        override fun createFromParcel(parcel: Parcel): FingerDescData {
            // Non-null properties are read with !!, so a parcel holding null for one of them
            // throws NullPointerException here; fingerprintId, relation, sortNum, userId and
            // userName accept null as written.
            return FingerDescData(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<FingerDescData?> {
            return arrayOfNulls(size)
        }
    }
}

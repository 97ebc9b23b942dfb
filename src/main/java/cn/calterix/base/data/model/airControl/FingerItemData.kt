/*
 * Holds one fingerprint record for a device user and makes it Parcelable, so it can travel between
 * Android components. writeToParcel writes the twenty-one fields in constructor order, and the
 * nested Creator reads them back in that same order. Any field that is added, removed or reordered
 * must therefore change both methods together. CREATOR is the entry point Android uses to rebuild
 * an instance from a Parcel.
 */
package cn.calterix.base.data.model.airControl

import android.os.Parcel
import android.os.Parcelable

data class FingerItemData(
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
    val nickName: String,
    val relation: String? = "",
    val relationRole: Int,
    val sortNum: String? = "",
    val status: Int,
    val updateBy: String,
    val updateTime: String,
    val userId: String? = "",
    val userIndex: Int,
    val userName: String? = "",
    val userType: Int
) : Parcelable {

    /**
     * Returns the first label only when relationRole is 0, and the second label for every other
     * value, including unexpected codes.
     */
    fun getRoleName(): String {
        return if (relationRole == 0) "户主" else "家庭成员"
    }

    /**
     * A Parcel stores no field names, so each value is identified only by its position. A nullable
     * field such as fingerprintId is written as null when null, not as its "" default.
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

    /**
     * Returns 0 because the parcel holds no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<FingerItemData> {
        // Fields are read in the same order writeToParcel writes them
        override fun createFromParcel(parcel: Parcel): FingerItemData {
            // The five nullable String parameters are read without !!, so a null written for one
            // of them comes back as null. A null in any other String position throws
            // NullPointerException here.
            return FingerItemData(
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
                parcel.readInt()
            )
        }

        /**
         * Supplies a typed array of nulls for Parcel to fill when it reads arrays of this type.
         */
        override fun newArray(size: Int): Array<FingerItemData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FingerItemData> = Creator()
    }
}

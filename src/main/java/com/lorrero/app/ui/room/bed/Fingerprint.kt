/*
 * Parcelable record for one stored fingerprint, written field by field and read back in the same
 * order.
 */
package com.lorrero.app.ui.room.bed

import android.os.Parcel
import android.os.Parcelable

data class Fingerprint(val id: String,
                       val nickName: String,
                       val homeId: String,
                       val status: Int,
                       val deviceId: String,
                       val isDisable: String,
                       val userId: String,
                       val fingerprintId: String,
)
:Parcelable {
    override fun describeContents(): Int = 0
    /**
     * Hashes only nickName, so fingerprints sharing a nickname land in the same bucket, while the
     * generated equals still compares all eight fields.
     */
    override fun hashCode(): Int {
        return this.nickName.hashCode()
    }
    /**
     * The write order must stay the same as the read order in createFromParcel, including the
     * single Int in fourth place, or the fields shift on read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(nickName)
        dest.writeString(homeId)
        dest.writeInt(status)
        dest.writeString(deviceId)
        dest.writeString(isDisable)
        dest.writeString(userId)
        dest.writeString(fingerprintId)
    }

    companion object CREATOR : Parcelable.Creator<Fingerprint> {
        /**
         * Each !! throws if the matching string slot comes back null.
         */
        override fun createFromParcel(parcel: Parcel) = Fingerprint(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
        )

        override fun newArray(size: Int) = arrayOfNulls<Fingerprint>(size)
    }

}

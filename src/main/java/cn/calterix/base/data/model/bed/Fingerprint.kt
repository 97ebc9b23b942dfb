/*
 * Carries one fingerprint record and implements Parcelable by hand so it can be written to and
 * rebuilt from a Parcel.
 */
package cn.calterix.base.data.model.bed

import android.os.Parcel
import android.os.Parcelable

data class Fingerprint(
    val id: String,
    val nickName: String,
    val homeId: String,
    val status: Int,
    val deviceId: String,
    val isDisable: String,
    val userId: String,
    val fingerprintId: String
) : Parcelable {
    override fun describeContents() = 0

    /**
     * createFromParcel must read the fields in this same order and with the same types, or values
     * land in the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(nickName)
        parcel.writeString(homeId)
        parcel.writeInt(status)
        parcel.writeString(deviceId)
        parcel.writeString(isDisable)
        parcel.writeString(userId)
        parcel.writeString(fingerprintId)
    }

    companion object CREATOR : Parcelable.Creator<Fingerprint> {
        /**
         * Each string read is asserted non-null, so a parcel holding a null string throws here.
         */
        override fun createFromParcel(parcel: Parcel) = Fingerprint(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<Fingerprint>(size)
    }

    /**
     * The hash uses only nickName, so records sharing a nickName collide in hash-based
     * collections.
     */
    override fun hashCode() = nickName.hashCode()
}

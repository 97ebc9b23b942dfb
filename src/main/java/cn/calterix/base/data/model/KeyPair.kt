/*
 * A key and value string pair that can be written to a Parcel and read back. The creator reads the
 * strings in the order writeToParcel writes them.
 */
package cn.calterix.base.data.model

import android.os.Parcel
import android.os.Parcelable

data class KeyPair(var key: String, var value: String) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(key)
            writeString(value)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<KeyPair> {
        override fun createFromParcel(parcel: Parcel): KeyPair {
            with(parcel) {
                // Reads the key and then the value, matching the write order; a null string in the
                // parcel throws here.
                return KeyPair(readString()!!, readString()!!)
            }
        }

        override fun newArray(size: Int): Array<KeyPair?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Carries three mutable strings that can pass between Android components inside a Parcel.
 */
package cn.calterix.base.data.model.room

import android.os.Parcel
import android.os.Parcelable

data class DataSpecs(
    var dataType:String,
    var name:String,
    var value:String
):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must match the read order in createFromParcel: dataType, then name, then value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dataType)
        parcel.writeString(name)
        parcel.writeString(value)
    }
    class Creator: Parcelable.Creator<DataSpecs> {
        override fun createFromParcel(parcel: Parcel): DataSpecs {
            // Throws if any string read back is null, because every field is non-null.
            return DataSpecs(parcel.readString()!!, parcel.readString()!!,parcel.readString()!!)
        }
        override fun newArray(size: Int): Array<DataSpecs?> {
            return arrayOfNulls<DataSpecs>(size)
        }
    }

    companion object {
        /**
         * Exposes CREATOR as a static field, where Android looks for it.
         */
        @JvmField
        val CREATOR:Parcelable.Creator<DataSpecs> = Creator()
    }

}

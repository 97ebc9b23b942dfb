/*
 * Parcelable holder for one ingredient line: proportion, quality, title and titleCode are written
 * as four strings in that order and read back by position in Creator.
 */
package cn.calterix.base.data.model.recipes

import android.os.Parcel
import android.os.Parcelable

data class Ingredient(
    val proportion: String,
    val quality: String,
    val title: String,
    val titleCode: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(proportion)
        parcel.writeString(quality)
        parcel.writeString(title)
        parcel.writeString(titleCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Ingredient> {
        override fun createFromParcel(parcel: Parcel): Ingredient {
            // The four reads fill proportion, quality, title and titleCode in left-to-right order,
            // matching writeToParcel; !! throws on a null string instead of building a partial
            // object.
            return Ingredient(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Ingredient?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Ingredient> = Creator()
    }
}

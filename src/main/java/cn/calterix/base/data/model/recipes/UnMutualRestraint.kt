/*
 * Holds an ingredient's type id, id, name and image URL, and makes it Parcelable. The four strings
 * are written in declaration order and read back in that order through CREATOR.
 */
package cn.calterix.base.data.model.recipes

import android.os.Parcel
import android.os.Parcelable

data class UnMutualRestraint(
    val ingredientTypeId: String,
    val ingredientId:String,
    val name: String,
    val imageUrl: String
):Parcelable {
    /**
     * Each read is asserted non-null, so a parcel holding a null string for any field throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int
    ) = with(parcel)
    {
        writeString(ingredientTypeId)
        writeString(ingredientId)
        writeString(name)
        writeString(imageUrl)
    }

    override fun describeContents():
            Int {
        return 0
    }
    companion object CREATOR : Parcelable.Creator<UnMutualRestraint> {
        override fun createFromParcel(parcel: Parcel): UnMutualRestraint {
            return UnMutualRestraint(parcel)
        }

        override fun newArray(size: Int): Array<UnMutualRestraint?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * A Parcelable ingredient record of five strings plus a selection flag. writeToParcel and the
 * Parcel constructor must list the fields in the same order, since the parcel holds no field
 * names.
 */
package cn.calterix.base.data.model.recipes

import android.os.Parcel
import android.os.Parcelable

data class IngredientsItem(
    val ingredientTypeId: String,
    val heatQuantity: String,
    val imageUrl: String,
    val ingredientId: String,
    val name: String
) : Parcelable {
    /**
     * Not a constructor property, so it is left out of equals, hashCode and the parcel, and comes
     * back false after unparceling.
     */
    var isSelected: Boolean = false
    /**
     * Any null string read here fails at !!.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(ingredientTypeId)
        dest.writeString(heatQuantity)
        dest.writeString(imageUrl)
        dest.writeString(ingredientId)
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IngredientsItem> = object : Parcelable.Creator<IngredientsItem> {
            override fun createFromParcel(source: Parcel): IngredientsItem = IngredientsItem(source)
            override fun newArray(size: Int): Array<IngredientsItem?> = arrayOfNulls(size)
        }
    }
}

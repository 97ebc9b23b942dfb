/*
 * A Parcelable pair of a category id and a name, plus a selection flag that is kept outside the
 * constructor.
 */
package cn.calterix.base.data.model.recipes

import android.os.Parcel
import android.os.Parcelable

data class IngredientsCategoryItem(
    val ingredientTypeId: String,
    val name: String
): Parcelable {
    /**
     * Declared in the body, so equals, hashCode, copy and the parcel all ignore it; an unparceled
     * item starts unselected.
     */
    var isSelected: Boolean = false
    /**
     * Reads in the same order writeToParcel writes; a null string throws at !!.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(ingredientTypeId)
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IngredientsCategoryItem> = object : Parcelable.Creator<IngredientsCategoryItem> {
            override fun createFromParcel(source: Parcel): IngredientsCategoryItem = IngredientsCategoryItem(source)
            override fun newArray(size: Int): Array<IngredientsCategoryItem?> = arrayOfNulls(size)
        }
    }
}

/*
 * Carries a list of ingredient categories across a Parcel. It writes the item count and then each
 * item's fields inline, so the constructor can rebuild the list in the same order.
 */
package cn.calterix.base.data.model.recipes

import android.os.Parcel
import android.os.Parcelable

data class IngredientsCategory(
    val foodIngredientTypeList: List<IngredientsCategoryItem>
):Parcelable{
    // The list is stored as its size followed by each item's own parcel data
    constructor(source: Parcel) : this(
        List(source.readInt()) { IngredientsCategoryItem.CREATOR.createFromParcel(source) }
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // An empty list writes 0 here and reads back as an empty list.
        dest.writeInt(foodIngredientTypeList.size)
        for (item in foodIngredientTypeList) {
            // No per-item marker is written, so reading depends on the count alone.
            item.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IngredientsCategory> = object : Parcelable.Creator<IngredientsCategory> {
            override fun createFromParcel(source: Parcel): IngredientsCategory = IngredientsCategory(source)
            override fun newArray(size: Int): Array<IngredientsCategory?> = arrayOfNulls(size)
        }
    }
}

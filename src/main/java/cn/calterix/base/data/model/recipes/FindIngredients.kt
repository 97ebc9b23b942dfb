/*
 * Wraps a list of IngredientsItem so it can be passed in a Parcel. writeToParcel stores the item
 * count and then each item's own fields, and Creator reads the count and rebuilds that many items
 * in the same order, so the two sides must stay in step.
 */
package cn.calterix.base.data.model.recipes

import android.os.Parcel
import android.os.Parcelable

data class FindIngredients(val ingredientList: List<IngredientsItem>) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // size first, then each item without a null marker
        parcel.writeInt(ingredientList.size)
        for (item in ingredientList) {
            item.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<FindIngredients> {
        override fun createFromParcel(parcel: Parcel): FindIngredients {
            val size = parcel.readInt()
            val list = ArrayList<IngredientsItem>(size)
            var i = 0
            // Reads exactly size items, and each createFromParcel call moves the parcel past one
            // item; with size 0 the loop never runs and the list is empty.
            while (i != size) {
                list.add(IngredientsItem.CREATOR.createFromParcel(parcel))
                i++
            }
            return FindIngredients(list)
        }

        override fun newArray(size: Int): Array<FindIngredients?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FindIngredients> = Creator()
    }
}

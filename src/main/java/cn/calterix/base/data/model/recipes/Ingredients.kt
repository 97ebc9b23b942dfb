/*
 * Carries one page of ingredient search results through a Parcel: paging counters, a more-pages
 * flag and the items. writeToParcel emits five ints, then the item count and each item, and
 * Creator reads that same sequence back, so the field order must match on both sides.
 */
package cn.calterix.base.data.model.recipes

import android.os.Parcel
import android.os.Parcelable

data class Ingredients(
    val currPage: Int,
    val hasMore: Boolean,
    val pageSize: Int,
    val total: Int,
    val totalPage: Int,
    val ingredientsList: List<IngredientsItem>
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(currPage)
        // The Boolean is stored as an int, 1 for true and 0 for false; reading it back treats any
        // nonzero value as true.
        parcel.writeInt(if (hasMore) 1 else 0)
        parcel.writeInt(pageSize)
        parcel.writeInt(total)
        parcel.writeInt(totalPage)
        // size first, then each item without a null marker
        parcel.writeInt(ingredientsList.size)
        for (item in ingredientsList) {
            item.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Ingredients> {
        override fun createFromParcel(parcel: Parcel): Ingredients {
            val currPage = parcel.readInt()
            val hasMore = parcel.readInt() != 0
            val pageSize = parcel.readInt()
            val total = parcel.readInt()
            val totalPage = parcel.readInt()
            val size = parcel.readInt()
            // The written item count sizes the list up front; the loop then reads exactly that
            // many items, and a count of 0 gives an empty list.
            val list = ArrayList<IngredientsItem>(size)
            var i = 0
            while (i != size) {
                list.add(IngredientsItem.CREATOR.createFromParcel(parcel))
                i++
            }
            return Ingredients(currPage, hasMore, pageSize, total, totalPage, list)
        }

        override fun newArray(size: Int): Array<Ingredients?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Ingredients> = Creator()
    }
}

/*
 * Carries one page of recommendations with its paging counters and makes it Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order. The list is written as
 * a count followed by each Recommend's own parcel data.
 */
package cn.calterix.base.data.model.recipes

import android.os.Parcel
import android.os.Parcelable

data class RecommendResult(
    val currPage: Int,
    val hasMore: Boolean,
    val pageSize: Int,
    val total: Int,
    val totalPage: Int,
    val recommend: List<Recommend>
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        mutableListOf<Recommend>().apply {
            // The count written by writeToParcel decides how many items are read. Each item is
            // rebuilt through Recommend's CREATOR, looked up by reflection, so it must read what
            // item.writeToParcel wrote.
            val size = parcel.readInt()
            for (i in 0 until size) {
                this.add((Recommend::class.java.getField("CREATOR").get(null) as Parcelable.Creator<*>).createFromParcel(parcel) as Recommend)
            }
        }

    )

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(currPage)
        // The boolean is stored as 1 or 0 and read back as true for any non-zero int.
        writeInt((if (hasMore) 1 else 0))
        writeInt(pageSize)
        writeInt(total)
        writeInt(totalPage)
        writeInt(recommend.size)
        for (item in recommend) {
            item.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RecommendResult> {
        override fun createFromParcel(parcel: Parcel): RecommendResult {
            return RecommendResult(parcel)
        }

        override fun newArray(size: Int): Array<RecommendResult?> {
            return arrayOfNulls(size)
        }
    }
}

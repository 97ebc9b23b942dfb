/*
 * A Parcelable prepared dish with an id, an image URL and a name, plus a selection flag.
 */
package cn.calterix.base.data.model.recipes

import android.os.Parcel
import android.os.Parcelable

data class MealPreparation(
    var foodId: String,
    val imageUrl: String,
    val name: String
): Parcelable {
    /**
     * A body property, so it resets to false after a parcel round trip and does not affect
     * equality.
     */
    var isSelected: Boolean = false
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!,
        source.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // foodId is a var, so the value written is whatever it holds at parcel time; the order
        // must match the constructor's reads.
        dest.writeString(foodId)
        dest.writeString(imageUrl)
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MealPreparation> = object : Parcelable.Creator<MealPreparation> {
            override fun createFromParcel(source: Parcel): MealPreparation = MealPreparation(source)
            override fun newArray(size: Int): Array<MealPreparation?> = arrayOfNulls(size)
        }
    }
}

/*
 * Holds one recommended ingredient and makes it Parcelable so it can move between Android
 * components. writeToParcel writes the five fields in declaration order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package cn.calterix.base.data.model.recipes

import android.os.Parcel
import android.os.Parcelable

data class RecommendIngredient(
    var ingredientTypeId:String?="",
    var heatQuantity:String?="",
    val imageUrl: String,
    val ingredientId: String,
    val name: String
) :Parcelable{
    /**
     * The first two reads may return null because those fields are nullable. The last three are
     * asserted non-null, so a null string there throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int
    ) = with(parcel) {
        writeString(ingredientTypeId)
        writeString(heatQuantity)
        writeString(imageUrl)
        writeString(ingredientId)
        writeString(name)
    }

    override fun describeContents():
            Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RecommendIngredient> {
        override fun createFromParcel(parcel: Parcel): RecommendIngredient {
            return RecommendIngredient(parcel)
        }

        override fun newArray(size: Int): Array<RecommendIngredient?> {
            return arrayOfNulls(size)
        }
    }


}

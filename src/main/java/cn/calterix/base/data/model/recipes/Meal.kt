/*
 * A Parcelable meal code and name, with a selection flag that is neither parcelled nor compared.
 */
package cn.calterix.base.data.model.recipes

import android.os.Parcel
import android.os.Parcelable

data class Meal(
    val mealCode: String,
    val name: String
): Parcelable {
    var isSelected: Boolean = false
    /**
     * Reads must follow the write order below, code first and then name; a null string throws at
     * !!.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mealCode)
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Meal> = object : Parcelable.Creator<Meal> {
            override fun createFromParcel(source: Parcel): Meal = Meal(source)
            override fun newArray(size: Int): Array<Meal?> = arrayOfNulls(size)
        }
    }
}

/*
 * Carries seven health-analysis text fields through a Parcel. writeToParcel writes them in
 * declaration order and Creator.createFromParcel reads them back in that same order, so adding or
 * reordering a field means changing both methods together.
 */
package cn.calterix.base.data.model.recipes

import android.os.Parcel
import android.os.Parcelable

data class HealthAnalysis(
    val average: String,
    val calories: String,
    val life: String,
    val metabolism: String,
    val nutrition: String,
    val suggest: String,
    val weight: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(average)
        parcel.writeString(calories)
        parcel.writeString(life)
        parcel.writeString(metabolism)
        parcel.writeString(nutrition)
        parcel.writeString(suggest)
        parcel.writeString(weight)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<HealthAnalysis> {
        override fun createFromParcel(parcel: Parcel): HealthAnalysis {
            // Kotlin evaluates arguments left to right, so the seven reads land in average through
            // weight; each !! throws if the parcel holds a null string there.
            return HealthAnalysis(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<HealthAnalysis?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HealthAnalysis> = Creator()
    }
}

/*
 * Carries a home user that can be picked in a list, parcelled as id, nickName, relation and
 * mobile, and rebuilt by CREATOR in the same order.
 */
package cn.calterix.base.data.model.airControl

import android.os.Parcel
import android.os.Parcelable

data class FingerHomeUserData(
    val id: String,
    val nickName: String? = "",
    val relation: String? = "",/*家庭关系*/
    val mobile: String
) : Parcelable {


    /**
     * Declared in the body, so it is left out of the parcel, equals and copy; a rebuilt instance
     * starts unselected.
     */
    var isSelected = false

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(nickName)
        parcel.writeString(relation)
        parcel.writeString(mobile)
    }

    companion object CREATOR : Parcelable.Creator<FingerHomeUserData> {
        override fun createFromParcel(parcel: Parcel): FingerHomeUserData {
            // id and mobile must be non-null in the parcel, or !! throws.
            return FingerHomeUserData(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<FingerHomeUserData?> {
            return arrayOfNulls(size)
        }
    }
}

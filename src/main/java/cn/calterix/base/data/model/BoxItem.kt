/*
 * Holds one display box's position, identifier, icon, value, unit and bottom text, sorts boxes by
 * position, and writes them into a Parcel so they can pass between Android components.
 */
package cn.calterix.base.data.model

import android.os.Parcel
import android.os.Parcelable

data class BoxItem(
  val position: Int, val identifier: String, val icon: Int, val value: String, val unit: String,
  val bottom: String
) : Parcelable, Comparable<BoxItem> {
  override fun compareTo(other: BoxItem): Int {
    // Gives ascending order by position: a box at 3 against one at 5 yields -2, so it sorts first.
    return position - other.position
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeInt(position)
    out.writeString(identifier)
    out.writeInt(icon)
    out.writeString(value)
    out.writeString(unit)
    out.writeString(bottom)
  }

  companion object CREATOR : Parcelable.Creator<BoxItem> {
    override fun createFromParcel(parcel: Parcel): BoxItem {
      // Fields are read back in the same order writeToParcel wrote them, and a null string read
      // here throws.
      return BoxItem(
        parcel.readInt(), parcel.readString()!!, parcel.readInt(), parcel.readString()!!,
        parcel.readString()!!, parcel.readString()!!
      )
    }

    override fun newArray(size: Int): Array<BoxItem?> {
      return arrayOfNulls(size)
    }
  }
}

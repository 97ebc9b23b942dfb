/*
 * One device attribute in a device list, with key, name, value, device and scene fields, usable as
 * ToJson and Parcelable. writeToParcel writes the thirteen constructor fields as strings in
 * declaration order, and Creator.createFromParcel reads them back in that same order, so both
 * lists must change together. dataSpecsList and musicName are not parcelled, so a rebuilt copy
 * starts with an empty dataSpecsList.
 */
package cn.calterix.base.data.model.room

import android.os.Parcel
import android.os.Parcelable

import cn.calterix.base.data.json.ToJson

/*
 * Description: 设备列表-设备属性
 */
data class DeviceAttrBeanItem(
    val deviceAttrKey: String,
    var deviceAttrName: String,
    var deviceAttrValue: String = "",
    val deviceName: String,
    val nickName: String? = "",
    var enterpriseId: String? = "",
    val isSceneDisable: String? = "",
    val items: String? = "",
    val productKey: String,
    val sceneId: String? = "",
    val status: String,
    val triggerTime: String? = "",
    val ts: String? = ""
 ) : ToJson, Parcelable {
  /**
   * Declared in the class body, so it is left out of the data class's equals, hashCode, copy and
   * toString.
   */
  var dataSpecsList: List<DataSpecs> = ArrayList()

  /**
   * Example: a value of " Rain.mp3" becomes " Rain" and then "Rain". replace removes every ".mp3",
   * not only a suffix.
   */
  val musicName: String
    get() = this.deviceAttrValue.replace(".mp3", "").trim()

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(deviceAttrKey)
    parcel.writeString(deviceAttrName)
    parcel.writeString(deviceAttrValue)
    parcel.writeString(deviceName)
    parcel.writeString(nickName)
    parcel.writeString(enterpriseId)
    parcel.writeString(isSceneDisable)
    parcel.writeString(items)
    parcel.writeString(productKey)
    parcel.writeString(sceneId)
    parcel.writeString(status)
    parcel.writeString(triggerTime)
    parcel.writeString(ts)
  }

  override fun describeContents(): Int {
    return 0
  }

  class Creator : Parcelable.Creator<DeviceAttrBeanItem> {
    override fun createFromParcel(parcel: Parcel): DeviceAttrBeanItem {
      // The non-null properties use !!, so a null string read at one of those positions throws
      // NullPointerException.
      return DeviceAttrBeanItem(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()
      )
    }

    override fun newArray(size: Int): Array<DeviceAttrBeanItem?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<DeviceAttrBeanItem> = Creator()
  }

}

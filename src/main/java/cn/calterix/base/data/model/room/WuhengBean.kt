/*
 * Holds identifiers, set points, a switch value and two optional averages for one record, and
 * turns them into an Android Parcel and back. writeToParcel writes the fields in a fixed order and
 * CREATOR reads them in that same order, so any field change must touch both. Each nullable
 * average gets a 0/1 marker before its value.
 */
package cn.calterix.base.data.model.room

import android.os.Parcel
import android.os.Parcelable

/**
 * 五恒系统类
 * @property homeId String
 * @property roomId String
 * @property deviceId String
 * @property productKey String
 * @property deviceName String
 * @property settingTemperature Int
 * @property settingHumidity Int
 * @property sw Int
 * @property deviceStatus String
 * @property temperatureAvg Int
 * @property humidityAvg Int
 * @constructor
 */
data class WuhengBean(
    val homeId: String,
    val roomId: String,
    val deviceId: String,
    val productKey: String,
    val deviceName: String,
    val settingTemperature: Int,
    val settingHumidity: Int,
    var sw: Int,
    val deviceStatus: String,
    var temperatureAvg: Int?,
    var humidityAvg: Int?
) : Parcelable {

    companion object {

        val statusOpen = 1
        val statusClose = 0
        val statusDisable = -1    // 禁用

        @JvmField
        val CREATOR = object : Parcelable.Creator<WuhengBean> {
            override fun createFromParcel(parcel: Parcel): WuhengBean {
                // Reads the fields in exactly the order writeToParcel writes them. Each !! throws
                // if a string slot was written as null.
                return WuhengBean(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<WuhengBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(homeId)
        parcel.writeString(roomId)
        parcel.writeString(deviceId)
        parcel.writeString(productKey)
        parcel.writeString(deviceName)
        parcel.writeInt(settingTemperature)
        parcel.writeInt(settingHumidity)
        parcel.writeInt(sw)
        parcel.writeString(deviceStatus)
        // A null average is written as the single int 0. A value of 25 is written as 1 then 25,
        // and createFromParcel reads that back as 25.
        temperatureAvg.let {
            if (it == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }
        // Same marker scheme as temperatureAvg. It must stay last, so that the reader's order
        // still matches.
        humidityAvg.let {
            if (it == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }

    }
}

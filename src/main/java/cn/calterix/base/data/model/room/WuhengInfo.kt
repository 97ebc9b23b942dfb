package cn.calterix.base.data.model.room

import android.os.Parcel
import android.os.Parcelable

/**
 * 五恒系统详情类
 * @property cleanEnable Int
 * @property deviceId String
 * @property hasWuheng Boolean
 * @property humidityEnable Int
 * @property homeId String
 * @property oxygenEnable Int
 * @property quietEnable Int
 * @property roomId String
 * @property settingHumidity Int
 * @property settingTemperature Int
 * @property temperatureEnable Int
 * @property allEnable Int
 * @constructor
 */
data class WuhengInfo(
    val cleanEnable: Int,                          //是否打开清洁模式
    val deviceId: String = "",
    var hasWuheng: Boolean,
    val homeId: String = "",
    val humidityEnable: Int,                      //-1不存在 0未开启 1开启
    val oxygenEnable: Int,                        //-1不存在 0未开启 1开启
    val quietEnable: Int,                         //-1不存在 0未开启 1开启
    val roomId: String = "",
    val settingHumidity: Int,                   //设置的湿度
    val settingTemperature: Int,                  //设置的温度
    val temperatureEnable: Int,             //-1不存在 0未开启 1开启
    val allEnable: Int,   //-1不存在 0未开启 1开启
    val productKey: String,
    val deviceName: String,                                       //设备名称
    val deviceStatus: String
) : Parcelable {
    /**
     * These use the same -1/0/1 scale as the *Enable fields.
     */
    companion object {
        val statusOpen = 1
        val statusClose = 0
        val statusDisable = -1    // 禁用

        @JvmField
        val CREATOR = object : Parcelable.Creator<WuhengInfo> {
            // Reads fields in the same order writeToParcel writes them. The third int is
            // hasWuheng, where any nonzero value is true. String fields are written non-null, so
            // the !! reads hold for objects written by this class.
            override fun createFromParcel(parcel: Parcel): WuhengInfo {
                return WuhengInfo(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<WuhengInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * This is an exact, case-sensitive match. Any other status string, including a differently
     * cased "online", counts as offline.
     */
    fun isOnline(): Boolean = deviceStatus == "online"

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(cleanEnable)
        parcel.writeString(deviceId)
        // The Boolean travels as an int, 1 for true and 0 for false.
        parcel.writeInt(if (hasWuheng) 1 else 0)
        parcel.writeString(homeId)
        parcel.writeInt(humidityEnable)
        parcel.writeInt(oxygenEnable)
        parcel.writeInt(quietEnable)
        parcel.writeString(roomId)
        parcel.writeInt(settingHumidity)
        parcel.writeInt(settingTemperature)
        parcel.writeInt(temperatureEnable)
        parcel.writeInt(allEnable)
        parcel.writeString(productKey)
        parcel.writeString(deviceName)
        parcel.writeString(deviceStatus)
    }
}

package cn.calterix.base.data.model.home

import android.os.Parcelable
import cn.calterix.base.data.model.BaseItem
import kotlinx.parcelize.Parcelize

/**
 * A device of the home as the server lists it (home page, rooms, commonly used devices); passed to
 * a device's screen under "keyDevice".
 */
@Parcelize
open class CommonlyUsedDevice(
    var id: String = "",
    var deviceId: String = "",
    var deviceKey: String = "",
    var deviceName: String = "",
    var realDeviceName: String = "",
    var nickName: String = "",
    var displayName: String = "",
    var name: String = "",
    var productKey: String = "",
    var productName: String = "",
    var productTypeCode: String = "",
    var status: String = "",
    var homeId: String = "",
    var roomId: String = "",
    var roomName: String = "",
    var circuit: String = "",
    var circuitId: String = "",
    var commonlyDevice: String = "",
    var gatewayName: String = "",
    var gatewayId: String = "",
    var deviceManageVoList: String? = null,
    var dataType: String? = null,
    var deviceAttrKey: String? = null,
    var deviceAttrList: String? = null,
    var deviceAttrValue: String? = null,
    var deviceNames: String? = null,
    var deviceOldAttrList: String? = null,
    var sortNum: Int = 0,
    var place: String = "",
    var isOpenStopSnore: String = ""
) : BaseItem, Parcelable {

    /** The name shown for the device: its nick name when it has one. */
    val showName2: String
        get() = nickName.ifEmpty { name.ifEmpty { deviceName } }
}

// Stand-in for the cloud backend (test scope only): the strongbox's forgot-password check
// (device/queryDevicePermissionByCode): the SMS code last sent to the phone must be given, and the
// phone's user must be a member of the device's family; the reply is the stored device.
package stubs.server.routes

import okhttp3.mockwebserver.MockResponse
import stubs.server.Call
import stubs.server.Routes

object StrongboxRoutes : Routes {
    const val NO_PERMISSION = "001010"

    override fun handle(call: Call): MockResponse? {
        if (call.match("openApi/iot/device/queryDevicePermissionByCode") == null) return null
        val tel = call.param("tel")
        val code = call.param("inputCode")
        if (tel == null || code.isNullOrEmpty() || store.smsCodes[tel] != code) return error(AccountRoutes.WRONG_CODE, "验证码错误")
        val d = store.deviceByName(call.param("productKey"), call.param("deviceName"))
            ?: return error(DeviceRoutes.NO_DEVICE, "设备不存在")
        val user = store.userByMobile(tel)
        if (user == null || store.members[d["homeId"]]?.any { it["id"] == user["id"] } != true)
            return error(NO_PERMISSION, "无此设备权限")
        return ok(d)
    }
}

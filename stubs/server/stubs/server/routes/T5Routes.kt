// Stand-in for the cloud backend (test scope only): the device rename of the device "more" pages
// (SetNameAct), answered from the in-memory Store.
package stubs.server.routes

import okhttp3.mockwebserver.MockResponse
import stubs.server.Call
import stubs.server.Routes

object T5Routes : Routes {
    override fun handle(call: Call): MockResponse? = when {
        call.endsWith("openApi/iot/device/editDeviceName") -> {
            if (AccountRoutes.currentUser(call) == null) error(AccountRoutes.NOT_LOGGED_IN, "请先登录")
            else {
                val d = store.devices[call.param("id")]
                if (d == null) error(AccountRoutes.NO_DEVICE, "设备不存在")
                else { d["name"] = call.param("name") ?: ""; ok(emptyMap<String, Any?>()) }
            }
        }
        else -> null
    }
}

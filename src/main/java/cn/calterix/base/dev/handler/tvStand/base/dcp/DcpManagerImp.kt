/*
 * Holds the registered BaseDcp builders and the last attribute set fetched for the device, and
 * pushes that set to every builder. loadDeviceDesc queries the device detail. An online or
 * unactive status shows the online state and then calls loadDeviceAttrs, whose result is stored
 * and sent to each builder. refreshDeviceAttrs and addDcp replay the stored set, so a builder
 * added after a fetch still receives data.
 */
package cn.calterix.base.dev.handler.tvStand.base.dcp

import cn.calterix.base.R
import cn.calterix.base.base.BaseApplication
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.vm.device.DevVm
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.dev.handler.tvStand.base.BaseDeviceView
import cn.calterix.base.dev.handler.tvStand.base.dcp.base.BaseDcp
import cn.calterix.base.utils.NetworkUtils
import cn.calterix.base.utils.SnackbarExtUtils

class DcpManagerImp(val view: BaseDeviceView<*>) : DevVm(), DcpManager {

    // 设备数据
    private var deviceAttr: DeviceAttrBean? = null

    //设备数据构造器
    private val dcpList: MutableList<BaseDcp<*, *>> = mutableListOf()
    /**
     * Duplicates are found by equality. A builder already in the list is neither added again nor
     * activated again.
     */
    override fun addDcp(dcp: BaseDcp<*, *>, device: CommonlyUsedDevice) {
        dcpList.forEach {
            if (it == dcp) return
        }
        dcpList.add(dcp)
        dcp.activate(view, device)
        refreshDeviceAttrs()
    }

    /**
     * Each builder is disposed before the list is emptied. deviceAttr is kept, so builders added
     * later still receive the old data.
     */
    override fun clearDcp() {
        dcpList.forEach {
            it.dispose()
        }
        dcpList.clear()
    }

    override fun loadDeviceAttrs(device: CommonlyUsedDevice) {
        if (!NetworkUtils.isAvailable()) {
            SnackbarExtUtils.showTipView(BaseApplication.appContext.getString(R.string.network_enable))
            return
        }
        BaseAttrHandler.customizeSuccessObserver(view, queryDeviceAttr(device.id ?: "")) {
            it?.let { data ->
                deviceAttr = data
                dcpList.forEach {dcp->
                    dcp.onLoadAttrFinish(data)
                }
            }
        }
    }

    override fun loadDeviceDesc(device: CommonlyUsedDevice) {

        if (!NetworkUtils.isAvailable()) {
            SnackbarExtUtils.showTipView(BaseApplication.appContext.getString(R.string.network_enable))
            return
        }
        BaseAttrHandler.customizeSuccessObserver(view, queryDeviceDetail(id =device.id ?: "")) {
            // Any other status, or a null result, leaves the view state and stored data unchanged.
            when (it?.status) {
                "online",
                "unactive" -> {
                    view.showOnlineState()
                    loadDeviceAttrs(device)
                }
                "offline" -> view.showOfflineState()
            }
        }
    }

    override fun refreshDeviceAttrs() {
        deviceAttr?.let {
            dcpList.forEach { dcp->
                dcp.onLoadAttrFinish(it)
            }
        }
    }
}

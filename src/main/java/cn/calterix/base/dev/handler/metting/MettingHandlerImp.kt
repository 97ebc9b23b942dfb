/*
 * Runs a meeting-room control screen. It loads a home's details and a room's device list from the
 * cloud repository, builds one handler per device and binds each handler to a sub-view that
 * MettingView supplies, and sends fixed service commands for video and power. Gateway and network
 * observers are wired in activate and removed in dispose. A discovered gateway is logged into only
 * if its name appears in the loaded home's gateway list, so loadHomeDescInfo has to succeed first.
 * Login state lives in gatewayLoginInfo: a successful login sets it, a network loss clears it, and
 * isGatewayConnected reads it.
 */
package cn.calterix.base.dev.handler.metting

import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import android.app.Application
import cn.calterix.base.R
import cn.calterix.base.base.BaseApplication
import cn.calterix.base.data.model.FamilyHomeInfo
import cn.calterix.base.data.model.Gateway
import cn.calterix.base.data.model.airControl.Device
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.dev.handler.airControl.AirControlHandler
import cn.calterix.base.dev.handler.airControl.AirControlHandlerImp
import cn.calterix.base.dev.handler.metting.airExhaust.AirExhaustHandler
import cn.calterix.base.dev.handler.metting.airExhaust.AirExhaustHandlerImp
import cn.calterix.base.dev.handler.metting.curtain.CurtainHandler
import cn.calterix.base.dev.handler.metting.curtain.CurtainHandlerImp
import cn.calterix.base.dev.handler.metting.light.LightHandler
import cn.calterix.base.dev.handler.metting.light.left.LeftLightHandlerImp
import cn.calterix.base.dev.handler.metting.light.right.RightLightHandlerImp
import cn.calterix.base.dev.handler.metting.scene.DeviceHandler
import cn.calterix.base.dev.handler.metting.scene.DeviceHandlerImp
import cn.calterix.base.dev.handler.metting.scene.ServiceCommand
import cn.calterix.base.dev.handler.metting.scene.command.ProductService
import cn.calterix.base.dev.handler.strongbox.NetWorkMonitorHandler
import cn.calterix.base.dev.handler.strongbox.OnNetWorkStateChanged
import cn.calterix.base.dev.handler.strongbox.gateway.GatewayHandler
import cn.calterix.base.dev.handler.strongbox.gateway.GatewayHandlerImp
import cn.calterix.base.dev.handler.strongbox.gateway.message.GatewayLoginResponse
import cn.calterix.base.dev.handler.strongbox.gateway.message.GatewayResponse
import cn.calterix.base.dev.handler.strongbox.gateway.observer.GatewayObserver
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler.Companion.customizeSuccessObserver
import cn.calterix.base.ui.SimpleVM
import cn.calterix.base.utils.NetworkUtils
import cn.calterix.base.utils.SnackbarExtUtils
import com.blankj.utilcode.util.SPUtils

/**
 * Besides implementing MettingHandler, the class is its own gateway observer and network-change
 * observer, registering itself in activate.
 */
class MettingHandlerImp(private val view: MettingView, private val context: Application) : MettingHandler,
    GatewayObserver, OnNetWorkStateChanged {

    /**
     * 网关连接信息
     */
    private var gatewayLoginInfo: GatewayLoginResponse? = null

    /**
     * 设备清单提供者
     */
    override val deviceHandlerProvider: DeviceListProvider = DeviceListProviderImp()

    /**
     * Kotlin runs property initializers in declaration order, so this must stay after
     * deviceHandlerProvider and before gatewayHandler, which is built from it.
     */
    private var gatewayDevice = deviceHandlerProvider.curtainDevice!!.createCommonlyUsedDevice()

    /**
     * 家庭住宅信息
     */
    @Volatile
    private var homeDesc: FamilyHomeInfo? = null

    /**
     * These four handlers can be read from outside but are set only by the init methods below, and
     * each stays null until a device list has loaded with a matching device.
     */
    override var leftLightHandler: LightHandler? = null
        private set

    override var rightLightHandler: LightHandler? = null
        private set

    override var curtainHandler: CurtainHandler? = null
        private set

    override var airExhaustHandler: AirExhaustHandler? = null
        private set

    /**
     * Executes the fixed ServiceCommands sent by the change methods at the end of the class.
     */
    private val deviceHandler: DeviceHandler = DeviceHandlerImp(this.view)

    /**
     * The key is commonlyDevice joined with circuit, e.g. key "abc" and circuit 2 give "abc2";
     * initACHandler clears and refills the map on each device list load.
     */
    private val acHandlerMap = mutableMapOf<String, AirControlHandler>()

    /**
     * 网络状态监听
     */
    private val netWorkMonitorHandler = NetWorkMonitorHandler(BaseApplication.appContext as Application)

    /**
     * 网关处理器
     */
    private val gatewayHandler: GatewayHandler = GatewayHandlerImp(11101, gatewayDevice)


    /**
     * Subscribes to gateway events before activating the gateway handler, then starts network
     * monitoring and registers for its changes; dispose undoes the gateway and network parts.
     */
    override fun activate() {
        gatewayHandler.subscribeGateway(this)
        gatewayHandler.activate()
        netWorkMonitorHandler.activate()
        netWorkMonitorHandler.registerObserver(this)
    }

    override fun dispose() {
        gatewayHandler.dispose()
        netWorkMonitorHandler.unRegisterObserver(this)
        netWorkMonitorHandler.dispose()
    }

    /**
     * With no network it shows a tip and returns, leaving homeDesc as it was. Otherwise the fetch
     * runs asynchronously; on success a gateway search starts only for a non-null home on Wi-Fi,
     * and the result is stored even when null.
     */
    override fun loadHomeDescInfo(honeId: String) {

        // 判断网络是否可用
        if (!NetworkUtils.isAvailable()) {
            SnackbarExtUtils.showTipView(BaseApplication.appContext.getString(R.string.network_enable))
            return
        }

        val data = SimpleVM.simpleEmit {
            AliRepository.userService.familyHomeDetail(honeId)
        }

        BaseAttrHandler.customizeSuccessObserver(this.view, data, block = {
            if (it != null) {
                if (NetworkUtils.isWifiConnected()) {
                    gatewayHandler.findGateway()
                }
            }
            homeDesc = it
        })
    }

    /**
     * Discovery callbacks are ignored until home details are loaded, and also when the discovered
     * devName matches no gateway in the home's list.
     */
    override fun onGatewayDiscover(gatewayData: GatewayResponse) {

        if (homeDesc == null) {
            return
        }

        var findGateway: Gateway? = null
        // The loop does not stop at a match, so if several entries share the name, the last one is
        // kept.
        homeDesc?.gatewayList?.forEach {
            if (it.deviceName == gatewayData.devName) {
                findGateway = it
            }
        }

        if (findGateway == null) {
            return
        }

        // On login success the session key is saved in SPUtils under "gateway_key", a tip is shown
        // and the view is told the gateway is connected.
        val data = gatewayHandler.login(gatewayData)

        BaseAttrHandler.customizeSuccessObserver(this.view, data,
            block = {
                gatewayLoginInfo = it!!.data
                SPUtils.getInstance().put("gateway_key", gatewayLoginInfo!!.session_key)
                SnackbarExtUtils.showTipView(context.getString(R.string.login_gateway_success))
                this.view.onGatewayConnected()
            }
        )
    }

    /**
     * Reconnecting to Wi-Fi repeats the gateway search, but only once home details have been
     * loaded.
     */
    override fun onWifiConnect() {
        if (homeDesc == null) {
            return
        }

        gatewayHandler.findGateway()
    }

    /**
     * Switching to mobile data is handled exactly like a disconnect: the session is dropped and
     * the view is told the gateway is gone.
     */
    override fun onMobileConnect() {
        SnackbarExtUtils.showTipView(context.getString(R.string.not_connection_strongbox))
        gatewayLoginInfo = null
        this.view.onGatewayDisConnect()
    }

    override fun onDisconnect() {
        SnackbarExtUtils.showTipView(context.getString(R.string.not_connection_strongbox))
        gatewayLoginInfo = null
        this.view.onGatewayDisConnect()
    }

    /**
     * True only between a successful login and the next mobile-data or disconnect callback.
     */
    override fun isGatewayConnected(): Boolean {
        return gatewayLoginInfo != null
    }

    /**
     * Uses the same network guard as loadHomeDescInfo. On success the provider parses the list
     * first, because initDeviceHandler reads the devices from it.
     */
    override fun loadDeviceList(id: String) {

        // 判断网络是否可用
        if (!NetworkUtils.isAvailable()) {
            SnackbarExtUtils.showTipView(BaseApplication.appContext.getString(R.string.network_enable))
            return
        }

        val data = SimpleVM.simpleEmit {
            val d1 = AliRepository.deviceService.getRoomDevice(id, getAppDeviceType())
            d1
        }

        BaseAttrHandler.customizeSuccessObserver(this.view, data, block = {
            deviceHandlerProvider.parseDeviceList(it!!)
            initDeviceHandler(deviceHandlerProvider)
        })
    }

    /**
     * Sends the same on/off state to both light handlers for five fixed last-argument values (1,
     * 2, 8, 17, 25), always with 6500 and 0. The safe calls make this a no-op for a handler that
     * has not been built yet.
     */
    override fun changeMainSwitch(isOpen: Boolean) {
        leftLightHandler?.changeMainSwitch(isOpen, 6500, 0, 1)
        leftLightHandler?.changeMainSwitch(isOpen, 6500, 0, 2)
        leftLightHandler?.changeMainSwitch(isOpen, 6500, 0, 8)
        leftLightHandler?.changeMainSwitch(isOpen, 6500, 0, 17)
        leftLightHandler?.changeMainSwitch(isOpen, 6500, 0, 25)


        rightLightHandler?.changeMainSwitch(isOpen, 6500, 0, 1)
        rightLightHandler?.changeMainSwitch(isOpen, 6500, 0, 2)
        rightLightHandler?.changeMainSwitch(isOpen, 6500, 0, 8)
        rightLightHandler?.changeMainSwitch(isOpen, 6500, 0, 17)
        rightLightHandler?.changeMainSwitch(isOpen, 6500, 0, 25)
    }

    /**
     * Builds handlers in this order: air control, lights, curtain, exhaust. An exception in any
     * step is printed and stops the remaining steps, so handlers built earlier stay and
     * onAfterInitDeviceHandler is not called.
     */
    private fun initDeviceHandler(deviceListProvider: DeviceListProvider) {
        try {
            // 空调设备初始化
            initACHandler(deviceListProvider)

            // 灯光设备初始化
            initLightHandler(deviceListProvider)

            // 帘布设备初始化
            initCurtainHandler(deviceListProvider)

            // 排气扇设备初始化
            initAirExhaustHandler(deviceListProvider)

            this.view.onAfterInitDeviceHandler()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns without change when there is no exhaust device, so a handler from an earlier load
     * stays. The view and handler are bound both ways before the handler is stored.
     */
    private fun initAirExhaustHandler(deviceListProvider: DeviceListProvider) {
        val curtainDevice = deviceListProvider.airExhaustDevice ?: return
        val commonlyUsedDevice = curtainDevice.createCommonlyUsedDevice()
        commonlyUsedDevice.nickName = curtainDevice.nickName
        val view = this.view.providerAirExhaustView(commonlyUsedDevice)
        val handler: AirExhaustHandler = AirExhaustHandlerImp(view, commonlyUsedDevice)
        view.bindAirExhaustHandler(handler)
        airExhaustHandler = handler
    }

    /**
     * Follows the same pattern as the exhaust setup: returns when there is no curtain device,
     * otherwise binds the view and handler to each other and stores the handler.
     */
    private fun initCurtainHandler(deviceListProvider: DeviceListProvider) {
        val curtainDevice = deviceListProvider.curtainDevice ?: return
        val commonlyUsedDevice = curtainDevice.createCommonlyUsedDevice()
        commonlyUsedDevice.nickName = curtainDevice.nickName
        val view = this.view.providerCurtainView(commonlyUsedDevice)
        val handler: CurtainHandler = CurtainHandlerImp(view, commonlyUsedDevice)
        view.bindCurtainHandler(handler)
        curtainHandler = handler
    }

    /**
     * The first light becomes the left handler, and every later light builds a right handler
     * sharing the left handler's attribute provider. With lights A, B and C, left is A and right
     * ends as C; B's handler is built and subscribed but then replaced.
     */
    private fun initLightHandler(deviceListProvider: DeviceListProvider) {

        val copyDevice = mutableListOf<CommonlyUsedDevice>()

        deviceListProvider.lightDevice.forEachIndexed { i, device ->
            val commonlyUsedDevice = device.createCommonlyUsedDevice()
            commonlyUsedDevice.nickName = device.nickName
            copyDevice.add(commonlyUsedDevice)
            if (i == 0) {
                val view = this.view.providerLeftLightView(commonlyUsedDevice)
                val handler = LeftLightHandlerImp(view, commonlyUsedDevice)
                view.bindLeftLightHandler(handler)
                handler.subscribeDevice()
                leftLightHandler = handler
            } else {
                val view = this.view.providerRightLightView(commonlyUsedDevice)
                // Without a left handler the right view is still requested, but no handler is
                // created for it.
                if (leftLightHandler != null) {
                    val handler = RightLightHandlerImp(
                        leftLightHandler!!.getAttrProvider(), view,
                        commonlyUsedDevice
                    )
                    view.bindRightLightHandler(handler)
                    handler.subscribeDevice()
                    rightLightHandler = handler
                }
            }
        }

        // Gives the left handler a reference to the right one once the loop has settled which
        // right handler is kept.
        if (rightLightHandler != null) {
            (leftLightHandler as LeftLightHandlerImp).rightLightHandler = rightLightHandler!!
        }

        // State refresh runs only after both handlers exist and are linked. Index 0 refreshes the
        // left handler, and every other index refreshes the current right handler, so with three
        // lights right is refreshed with B's copy and then C's.
        copyDevice.forEachIndexed { i, device ->
            if (i == 0) {
                leftLightHandler?.refreshDeviceState(device)
            } else {
                rightLightHandler?.refreshDeviceState(device)
            }
        }
    }

    /**
     * Clearing first keeps handlers from a previous list out of the map. Each device's handler is
     * subscribed and refreshed at once, and a later device with the same key and circuit
     * overwrites an earlier entry.
     */
    private fun initACHandler(deviceListProvider: DeviceListProvider) {
        acHandlerMap.clear()
        deviceListProvider.ACDevice.forEachIndexed { _, device ->
            val commonlyUsedDevice = device.createCommonlyUsedDevice()
            commonlyUsedDevice.nickName = device.nickName
            val view = this.view.providerAirControlView(commonlyUsedDevice)
            val handler: AirControlHandlerImp = AirControlHandlerImp(view, commonlyUsedDevice)
            view.bindAirControlHandler(handler)
            handler.subscribeDevice()
            handler.refreshDeviceState(commonlyUsedDevice)
            acHandlerMap[device.commonlyDevice + device.circuit] = handler
        }
    }

    /**
     * 创建时时修改的device
     */
    private fun Device.createCommonlyUsedDevice(): CommonlyUsedDevice {
        // deviceName fills both realDeviceName and deviceName, and circuit becomes a string;
        // deviceKey plus circuit is later joined into the acHandlerMap key.
        return CommonlyUsedDevice(
            deviceId = id,
            deviceKey = commonlyDevice,
            realDeviceName = deviceName,
            nickName = nickName,
            productKey = productKey,
            deviceName = deviceName,
            circuit = circuit.toString()
        )
    }

    /**
     * The key matches the one built in initACHandler, since deviceKey and circuit come from
     * commonlyDevice and circuit.toString().
     */
    override fun getACHandler(device: CommonlyUsedDevice): AirControlHandler {
        // Throws when no handler is stored under deviceKey + circuit.
        val handler = acHandlerMap[device.deviceKey + device.circuit]
        return handler
            ?: throw RuntimeException("AirControlHandler is not init")
    }

    /**
     * mutableMapOf keeps insertion order, so the list follows the device list order; it is empty
     * before any list loads.
     */
    override fun getACHandler(): List<AirControlHandler> {
        val list: MutableList<AirControlHandler> = mutableListOf()
        for ((_, handler) in acHandlerMap) {
            list.add(handler)
        }
        return list
    }

    /**
     * The success block is empty, so only customizeSuccessObserver's own result handling applies.
     */
    override fun executeScene(sceneId: String) {

        // 判断网络是否可用
        if (!NetworkUtils.isAvailable()) {
            SnackbarExtUtils.showTipView(BaseApplication.appContext.getString(R.string.network_enable))
            return
        }

        val data = SimpleVM.simpleEmit {
            AliRepository.sceneService.executeAutoScene(sceneId)
        }
        BaseAttrHandler.customizeSuccessObserver(this.view, data, block = {})
    }

    /**
     * changeVideoSource and changeProjectionSwitch send remoteCtrl to the same fixed device and
     * differ only in ctrlLoop, 2 here and 0 there.
     */
    override fun changeVideoSource() {
        ServiceCommand(
            ProductService(
                "a1w001Nvfbj",
                "LD-SCTWL01A202108130006",
                "remoteCtrl",
                "{\"ctrlLoop\":${2}}"
            )
        ).execute(deviceHandler)
    }

    override fun changeProjectionSwitch() {
        ServiceCommand(
            ProductService(
                "a1w001Nvfbj",
                "LD-SCTWL01A202108130006",
                "remoteCtrl",
                "{\"ctrlLoop\":${0}}"
            )
        ).execute(deviceHandler)
    }

    /**
     * action is 1 for open and 0 otherwise; changeProjectionPower(true) sends
     * {"action":1,"loopIndex":2}.
     */
    override fun changeProjectionPower(isOpen: Boolean) {
        ServiceCommand(
            ProductService(
                "a1pXFU2zcuc",
                "LD-SDVWL04B202201090001",
                "loopCtrl",
                "{\"action\":${if (isOpen) 1 else 0},\"loopIndex\":${2}}"
            )
        ).execute(deviceHandler)
    }

    /**
     * Goes to the same device and service as changeProjectionPower, only with loopIndex 0.
     */
    override fun changeComputerPower(isOpen: Boolean) {
        ServiceCommand(
            ProductService(
                "a1pXFU2zcuc",
                "LD-SDVWL04B202201090001",
                "loopCtrl",
                "{\"action\":${if (isOpen) 1 else 0},\"loopIndex\":${0}}"
            )
        ).execute(deviceHandler)
    }
}

/*
 * Drives one strongbox device from a screen through three control objects: one for a gateway on
 * the local network, one for a Bluetooth link, and aliControl. The base handler feeds device
 * attributes into attrProvider; setupAttrTrigger pairs each attribute or event trigger with a
 * state object bound to the view. activate wires Bluetooth listeners, the gateway subscription and
 * the network observer, and dispose tears them down. Gateway use follows a chain: loadHomeDescInfo
 * fills homeDesc, discovery on Wi-Fi reports gateways to onGatewayDiscover, and a gateway listed
 * in the home is logged into, which fills gatewayLoginInfo. Door, backup-motor and strength
 * commands follow controlMode, while password changes always go to aliControl.
 */
package cn.calterix.base.dev.handler.strongbox

import android.bluetooth.BluetoothDevice
import android.text.TextUtils

import androidx.lifecycle.LiveData

import cn.calterix.base.R
import cn.calterix.base.base.BaseApplication
import cn.calterix.base.data.model.FamilyHomeInfo
import cn.calterix.base.data.model.Gateway
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.ChangeDevBean
import cn.calterix.base.data.model.room.DeviceDetailBean
import cn.calterix.base.data.model.strongbox.DevicePermissionByCode
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.data.src.Resource
import cn.calterix.base.dev.handler.strongbox.bluetooth.BluetoothHandler
import cn.calterix.base.dev.handler.strongbox.bluetooth.BluetoothHandlerImp
import cn.calterix.base.dev.handler.strongbox.bluetooth.stateDispatch.BluetoothStateDispatch
import cn.calterix.base.dev.handler.strongbox.bluetooth.stateDispatch.BluetoothStateDispatchImp
import cn.calterix.base.dev.handler.strongbox.controlStrategy.StrongboxAliControl
import cn.calterix.base.dev.handler.strongbox.controlStrategy.StrongboxBluetoothControl
import cn.calterix.base.dev.handler.strongbox.controlStrategy.StrongboxControl
import cn.calterix.base.dev.handler.strongbox.controlStrategy.StrongboxGatewayControl
import cn.calterix.base.dev.handler.strongbox.gateway.GatewayHandler
import cn.calterix.base.dev.handler.strongbox.gateway.GatewayHandlerImp
import cn.calterix.base.dev.handler.strongbox.gateway.message.GatewayLoginResponse
import cn.calterix.base.dev.handler.strongbox.gateway.message.GatewayResponse
import cn.calterix.base.dev.handler.strongbox.gateway.observer.GatewayObserver
import cn.calterix.base.dev.handler.strongbox.attrTrigger.state.BackupBoardSwState
import cn.calterix.base.dev.handler.strongbox.attrTrigger.state.LeftBoxState
import cn.calterix.base.dev.handler.strongbox.attrTrigger.state.LeftDoorCloseTimeState
import cn.calterix.base.dev.handler.strongbox.attrTrigger.state.LeftDoorOpenTimeState
import cn.calterix.base.dev.handler.strongbox.attrTrigger.state.LeftDoorState
import cn.calterix.base.dev.handler.strongbox.attrTrigger.state.PawVerifyFailState
import cn.calterix.base.dev.handler.strongbox.attrTrigger.state.PawVerifyPassState
import cn.calterix.base.dev.handler.strongbox.attrTrigger.state.RightBoxState
import cn.calterix.base.dev.handler.strongbox.attrTrigger.state.RightDoorCloseTimeState
import cn.calterix.base.dev.handler.strongbox.attrTrigger.state.RightDoorOpenTimeState
import cn.calterix.base.dev.handler.strongbox.attrTrigger.state.RightDoorState
import cn.calterix.base.dev.handler.strongbox.attrTrigger.state.WealthGateTypeState
import cn.calterix.base.dev.handler.strongbox.attrTrigger.trigger.BackupBoardSwTrigger
import cn.calterix.base.dev.handler.strongbox.attrTrigger.trigger.LeftBoxTrigger
import cn.calterix.base.dev.handler.strongbox.attrTrigger.trigger.LeftDoorCloseTimeTrigger
import cn.calterix.base.dev.handler.strongbox.attrTrigger.trigger.LeftDoorOpenTimeTrigger
import cn.calterix.base.dev.handler.strongbox.attrTrigger.trigger.LeftDoorTrigger
import cn.calterix.base.dev.handler.strongbox.attrTrigger.trigger.PawVerifyFailEventTrigger
import cn.calterix.base.dev.handler.strongbox.attrTrigger.trigger.PawVerifyPassEventTrigger
import cn.calterix.base.dev.handler.strongbox.attrTrigger.trigger.RightBoxTrigger
import cn.calterix.base.dev.handler.strongbox.attrTrigger.trigger.RightDoorCloseTimeTrigger
import cn.calterix.base.dev.handler.strongbox.attrTrigger.trigger.RightDoorOpenTimeTrigger
import cn.calterix.base.dev.handler.strongbox.attrTrigger.trigger.RightDoorTrigger
import cn.calterix.base.dev.handler.strongbox.attrTrigger.trigger.WealthGateTypeTrigger
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.dev.handler.tvStand.base.trigger.AttrTriggerManager
import cn.calterix.base.utils.SnackbarExtUtils

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils

/**
 * As GatewayObserver it receives discovery results in onGatewayDiscover. As OnNetWorkStateChanged
 * it receives onWifiConnect, onMobileConnect and onDisconnect, which start gateway discovery or
 * drop the gateway login.
 */
class StrongboxHandlerImp(view: StrongboxView, device: CommonlyUsedDevice) :
    BaseAttrHandler<StrongboxView, StrongboxProvider>(view, device),
    StrongboxHandler,
    GatewayObserver, OnNetWorkStateChanged {

    /**
     * Starts false and changes only in onLoadDeviceStateFinish, when the reported status matches
     * one of two resource strings.
     */
    private var isDeviceOnline = false

    /**
     * Starts as gateway, and only the two exchange methods change it. It picks the route in
     * controlDoor, controlBackUp and controlDoorSwTimeSet. verifyUsePasswordImp uses aliControl in
     * every mode except bluetooth.
     */
    private var controlMode = ControlMode.gateway

    /**
     * The same instance is passed to bluetoothHandler below, and activate attaches the view's
     * response, scan and connect listeners to it.
     */
    private val bluetoothStateDispatch: BluetoothStateDispatch = BluetoothStateDispatchImp()

    private val bluetoothHandler: BluetoothHandler =
        BluetoothHandlerImp(context, device, bluetoothStateDispatch)

    private val netWorkMonitorHandler:NetWorkMonitorHandler = NetWorkMonitorHandler(BaseApplication.appContext)

    /**
     * Its login result is kept in gatewayLoginInfo and bound into gatewayControl. Discovery on it
     * starts from loadHomeDescInfo or onWifiConnect.
     */
    internal val gatewayHandler: GatewayHandler =
        GatewayHandlerImp(11101, device)

    /**
     * Used for password verification outside Bluetooth mode and for both kinds of password change.
     */
    private var aliControl: StrongboxControl = StrongboxAliControl(view, device)

    /**
     * Built on first access. That access can be a command or the login reset in onMobileConnect
     * and onDisconnect, so it may be created only to receive null.
     */
    internal val gatewayControl: StrongboxControl by lazy {
        StrongboxGatewayControl(view, device, gatewayHandler)
    }

    private val bluetoothControl: StrongboxControl =
        StrongboxBluetoothControl(view, device, bluetoothHandler)

    @Volatile
    var homeDesc: FamilyHomeInfo? = null

    /**
     * Only changes the route for later commands; nothing is connected or logged in here.
     */
    override fun exchangeGatewayControl() {
        controlMode = ControlMode.gateway
    }

    override fun exchangeBluetoothControl() {
        controlMode = ControlMode.bluetooth
    }

    override fun isConnectBluetooth(): Boolean {
        return  bluetoothHandler.isConnected()
    }

    override fun connectGatt(bluetoothDevice: BluetoothDevice) {
        bluetoothHandler.connectGatt(bluetoothDevice, false)
    }

    override fun createAttrProvider(device: CommonlyUsedDevice): StrongboxProvider =
        StrongboxProviderImp(device)

    //添加属性触发器
    override fun setupAttrTrigger(attrTriggerManager: AttrTriggerManager<StrongboxProvider>) {
        // Each state object is built with the view, so the whole registration runs inside
        // executeOnView.
        executeOnView { view ->
            attrTriggerManager.run {
                // The view is set as the listener before any pair is added.
                setTriggerListener(view)
                //添加左门是否开门状态触发器
                addTrigger(
                    LeftDoorTrigger(attrProvider),
                    LeftDoorState(view, attrProvider)
                )
                //添加左箱是否开箱状态触发器
                addTrigger(
                    LeftBoxTrigger(attrProvider),
                    LeftBoxState(view, attrProvider)
                )
                //添加右门是否开门状态触发器
                addTrigger(
                    RightDoorTrigger(attrProvider),
                    RightDoorState(view, attrProvider)
                )
                //添加右箱是否开箱状态触发器
                addTrigger(RightBoxTrigger(attrProvider), RightBoxState(view, attrProvider))
                //添加财富柜类型触发器
                addTrigger(
                    WealthGateTypeTrigger(attrProvider),
                    WealthGateTypeState(view, attrProvider)
                )
                //添加密码验证成功触发器
                addTrigger(PawVerifyPassEventTrigger(), PawVerifyPassState(view, attrProvider))
                //添加密码验证失败触发器
                addTrigger(PawVerifyFailEventTrigger(), PawVerifyFailState(view, attrProvider))
                //添加左门开门力度触发器
                addTrigger(
                    LeftDoorOpenTimeTrigger(attrProvider),
                    LeftDoorOpenTimeState(view, attrProvider)
                )
                //添加左门关门力度触发器
                addTrigger(
                    LeftDoorCloseTimeTrigger(attrProvider),
                    LeftDoorCloseTimeState(view, attrProvider)
                )
                //添加右门开门力度触发器
                addTrigger(
                    RightDoorOpenTimeTrigger(attrProvider),
                    RightDoorOpenTimeState(view, attrProvider)
                )
                //添加右门关门力度触发器
                addTrigger(
                    RightDoorCloseTimeTrigger(attrProvider),
                    RightDoorCloseTimeState(view, attrProvider)
                )
                //添加备用控制版是否启用状态触发器
                addTrigger(BackupBoardSwTrigger(attrProvider), BackupBoardSwState(view, attrProvider))
            }
        }
    }

    /**
     * Listeners go onto the shared dispatch before bluetoothHandler.active() runs, so they are
     * attached before the handler is active.
     */
    override fun activate() {
        executeOnView { view ->
            bluetoothStateDispatch.run {
                setOnBluetoothResponse(view)
                addScanListener(view.providerBluetoothScanListener())
                addConnectListener(view.providerBluetoothConnectListener())
            }
        }

        // Called after the listeners above are attached to the dispatch it was given.
        bluetoothHandler.active()

        gatewayHandler.run {
            // The subscription is made before the handler is activated, so this class is
            // subscribed before discovery starts.
            subscribeGateway(this@StrongboxHandlerImp)
            activate()
        }

        // The monitor is activated before this class registers as its observer. dispose undoes the
        // registration first, then disposes.
        netWorkMonitorHandler.run {
            activate()
            registerObserver(this@StrongboxHandlerImp)
        }
    }

    /**
     * Releases the Bluetooth and gateway handlers, then unregisters from the network monitor
     * before disposing it, the reverse of activate.
     */
    override fun dispose() {
        bluetoothHandler.dispose()
        gatewayHandler.dispose()
        netWorkMonitorHandler.run {
            unRegisterObserver(this@StrongboxHandlerImp)
            dispose()
        }
    }

    /**
     * The base class handles the detail first. Any status other than the two resource strings
     * leaves isDeviceOnline as it was, so it keeps its last value or false.
     */
    override fun onLoadDeviceStateFinish(deviceDetail: DeviceDetailBean) {
        super.onLoadDeviceStateFinish(deviceDetail)
        deviceDetail.status.let {
            if (it == context.getString(R.string.offline_en)) {
                //已经设置设备不在线
                isDeviceOnline = false
            } else if (it == context.getString(R.string.online_en)) {
                //已经设置为设备在线
                isDeviceOnline = true
            }
        }
    }

    override fun isDeviceOnline(): Boolean {
        return isDeviceOnline
    }

    /**
     * The result lands in homeDesc even when it is null. The success block starts discovery only
     * for a non-null result while Wi-Fi is connected; on other networks discovery waits for
     * onWifiConnect.
     */
    override fun loadHomeDescInfo(honeId: String) {
        // simpleEmit wraps the repository call in LiveData of Resource, which
        // customizeSuccessObserver watches below.
        val emit: LiveData<out Resource<FamilyHomeInfo>> = simpleEmit {
            AliRepository.userService.familyHomeDetail(honeId)
        }

        executeOnView { view ->
            customizeSuccessObserver(view, emit, block = {
                if (it != null) {
                    //wifi环境下 进行网关发现
                    if (NetworkUtils.isWifiConnected()) {
                        // Results of this discovery arrive in onGatewayDiscover.
                        gatewayHandler.findGateway()
                    }
                }
                homeDesc = it
            })
        }
    }

    /**
     * A login starts only when home details are loaded and the discovered device name appears in
     * the home's gateway list.
     */
    override fun onGatewayDiscover(gatewayData: GatewayResponse) {

        // No home details yet means there is no gateway list to match against, so the discovery is
        // dropped.
        if (homeDesc == null) {
            return
        }

        // Set by the loop only as a found flag. If several entries share the name, the last one
        // wins, but only its presence matters.
        var gateway: Gateway? = null
        //有配置信息 所以也登陆
        homeDesc?.gatewayList?.forEach {
            if (it.deviceName == gatewayData.devName) {
                gateway = it
            }
        }

        // Gateways not configured in this home are ignored.
        if (gateway == null) {
            return
        }

        //获得了网关配置信息  开始登陆网关
        val loginGatewayEmit = gatewayHandler.login(gatewayData)
        // On success, the login data is stored in gatewayLoginInfo, which makes isConnectedGateway
        // true. Its session_key is saved in SPUtils under "gateway_key", and the data is bound
        // into gatewayControl for later commands. The !! assertions throw if a success arrives
        // without data.
        executeOnView { view ->
            customizeSuccessObserver(view, loginGatewayEmit, block = {
                gatewayLoginInfo = it!!.data
                SPUtils.getInstance().put("gateway_key", gatewayLoginInfo!!.session_key)
                gatewayControl.bindGatewayLoginInfo(gatewayLoginInfo)
                SnackbarExtUtils.showTipView(context.getString(R.string.login_gateway_success))
            })
        }
    }

    /**
     * The same homeDesc guard as onGatewayDiscover applies. Without home details, a new Wi-Fi link
     * starts no discovery.
     */
    override fun onWifiConnect() {
        if (homeDesc == null) {
            return
        }
        //直接开始网关发现
        gatewayHandler.findGateway()
    }

    /**
     * Discovery runs only on Wi-Fi here, so a switch to mobile data clears the login.
     * isConnectedGateway turns false and gatewayControl loses its session.
     */
    override fun onMobileConnect() {
        SnackbarExtUtils.showTipView(context.getString(R.string.not_connection_strongbox))
        gatewayLoginInfo = null
        gatewayControl.bindGatewayLoginInfo(null)
    }

    /**
     * Same reset as onMobileConnect: a tip, then the login is cleared in this class and in
     * gatewayControl.
     */
    override fun onDisconnect() {
        SnackbarExtUtils.showTipView(context.getString(R.string.not_connection_strongbox))
        gatewayLoginInfo = null
        gatewayControl.bindGatewayLoginInfo(null)
    }

    override fun getCurrControlMode(): ControlMode = controlMode

    /**
     * Non-null only between a successful login in onGatewayDiscover and the next onMobileConnect
     * or onDisconnect.
     */
    var gatewayLoginInfo: GatewayLoginResponse? = null

    override fun isConnectedGateway(): Boolean {
        return gatewayLoginInfo != null
    }

    /**
     * True unless WealthGateType reads "2", so a missing attribute also counts as single door. For
     * example, "0" or "1" gives true and "2" gives false.
     */
    override fun isSingleDoorControl(): Boolean {
        return attrProvider.obtainWealthGateTypeAttr()?.deviceAttrValue != "2"
    }

    /**
     * The !! throws if the WealthGateType attribute has not been loaded into attrProvider.
     */
    override fun getWealthGateTypeAttr(): String {
        return attrProvider.obtainWealthGateTypeAttr()!!.deviceAttrValue
    }

    override fun isVerifyPassword(): Boolean = attrProvider.obtainVerifyPawPass()

    /**
     * When VerifyUtils rejects the input, this method returns without sending anything.
     */
    override fun verifyUsePassword(password: String) {
        if (!VerifyUtils.verifyUsePassword(password)) {
            return
        }
        verifyUsePasswordImp(password)
    }

    /**
     * An empty phone shows a tip, and no request is made.
     */
    override fun getCode(phone: String, onSendSuccess: () -> Unit) {
        if (TextUtils.isEmpty(phone)) {
            SnackbarExtUtils.showTipView(R.string.inputPhone)
            return
        }
        sendCode(phone, onSendSuccess)
    }

    /**
     * The request runs only after VerifyUtils accepts the phone and code. On success the view
     * opens the forced forceUpdatePaw screen, whose result goes to forceUpdatePaw below.
     */
    override fun verifyCode(phone: String, code: String) {
        if (!VerifyUtils.verifyCode(phone, code)) {
            return
        }
        val emit: LiveData<out Resource<DevicePermissionByCode>> =
            verifyCodeImp(phone, code, deviceInfo)
        executeOnView { view ->
            customizeSuccessObserver(view, emit, block = {
                view.showForceUpdatePawFragment()
            })
        }
    }

    /**
     * Sent through aliControl whatever controlMode is; onSuccess is handed on to it.
     */
    override fun forceUpdatePaw(newPaw: String, confirmPaw: String, onSuccess: () -> Unit) {
        if (!VerifyUtils.verifyForceUpdatePaw(newPaw, confirmPaw)) {
            return
        }
        controlForcePawUpdate(newPaw, onSuccess)
    }

    /**
     * Sent through aliControl whatever controlMode is.
     */
    override fun updatePaw(oldPaw: String, newPaw: String, confirmPaw: String) {
        if (!VerifyUtils.verifyUpdatePaw(oldPaw, newPaw, confirmPaw)) {
            return
        }
        controlPawUpdate(oldPaw, newPaw)
    }

    /**
     * Falls back to "0" when the attribute is absent, the same value exchangeMainControlBoard
     * writes.
     */
    override fun getBackupBoardSw(): String {
        return attrProvider.obtainBackupBoardSwAttr()?.deviceAttrValue ?: "0"
    }

    /**
     * Writes "0" to BackupBoardSw; exchangeBackUpControlBoard writes "1".
     */
    override fun exchangeMainControlBoard() {
        exchangeControlBoardImp("0")
    }

    override fun exchangeBackUpControlBoard() {
        exchangeControlBoardImp("1")
    }

    /**
     * Both board switches go through the generic attribute write, and commonObserver reports the
     * outcome to the view.
     */
    private fun exchangeControlBoardImp(attrValue: String) {
        val emit: LiveData<out Resource<ChangeDevBean>> = setDeviceAttr("BackupBoardSw", attrValue)
        executeOnView { view ->
            commonObserver(view, emit, true)
        }
    }

    /**
     * Toggles between the two values that isSingleDoorControl tells apart. For example, "0" or "1"
     * is written back as "2", and "2" is written back as "0"; this method never writes "1".
     */
    override fun exchangeDoorType() {
        val emit: LiveData<out Resource<ChangeDevBean>> =
            setDeviceAttr("WealthGateType", if (isSingleDoorControl()) "2" else "0")
        executeOnView { view ->
            commonObserver(view, emit, true)
        }
    }

    /**
     * The !! throws if productName is null. Otherwise the result is true when the name starts with
     * either prefix.
     */
    override fun isPower50(): Boolean {
        return deviceInfo.productName!!.startsWith("GBZZ-2702B") ||
                deviceInfo.productName!!.startsWith("GBZY-2702B")
    }

    /**
     * Across the door methods, the first argument is the door (0 left, 1 right) and the second is
     * the action (1 open, 2 pause, 0 close).
     */
    override fun openLeftDoor(password: String) {
        controlDoor(0, 1, password)
    }

    /**
     * In single-door mode, right-door requests are redirected to the left door, door 0. The same
     * redirect appears in every right-side method below.
     */
    override fun openRightDoor(password: String) {
        if (isSingleDoorControl()) {
            openLeftDoor(password)
            return
        }
        controlDoor(1, 1, password)
    }

    /**
     * Pause and close pass an empty password with needDoor false, which skips the password check
     * in controlDoor.
     */
    override fun pauseLeftDoor() {
        controlDoor(0, 2, "", false)
    }

    override fun pauseRightDoor() {
        if (isSingleDoorControl()) {
            pauseLeftDoor()
            return
        }
        controlDoor(1, 2, "", false)
    }

    override fun closeLeftDoor() {
        controlDoor(0, 0, "", false)
    }

    override fun closeRightDoor() {
        if (isSingleDoorControl()) {
            closeLeftDoor()
            return
        }
        controlDoor(1, 0, "", false)
    }

    /**
     * An empty value shows a tip. Other text goes to toInt, which throws NumberFormatException for
     * anything that is not a decimal integer, for example "1.5".
     */
    override fun updateOpenStrength(isLeftDoor: Boolean, time: String) {
        if (TextUtils.isEmpty(time)) {
            SnackbarExtUtils.showTipView(R.string.empty_open_strength)
            return
        }
        val timeNumber = time.toInt()
        // Left goes to door 0. Right goes to door 1, or to door 0 in single-door mode.
        if (isLeftDoor) {
            updateLeftOpenStrength(timeNumber)
        } else if (!isLeftDoor) {
            updateRightOpenStrength(timeNumber)
        }
    }

    /**
     * eventVal 1 marks an opening time; the close-strength methods pass 0.
     */
    private fun updateLeftOpenStrength(time: Int) {
        controlDoorSwTimeSet(0, 1, time)
    }

    private fun updateRightOpenStrength(time: Int) {
        if (isSingleDoorControl()) {
            updateLeftOpenStrength(time)
            return
        }
        controlDoorSwTimeSet(1, 1, time)
    }

    private fun updateDoubleOpenStrength(time: Int) {
        controlDoorSwTimeSet(2, 1, time)
    }

    override fun updateCloseStrength(isLeftDoor: Boolean, time: String) {
        if (TextUtils.isEmpty(time)) {
            SnackbarExtUtils.showTipView(R.string.empty_close_strength)
            return
        }
        val timeNumber = time.toInt()
        if (isLeftDoor) {
            updateLeftCloseStrength(timeNumber)
        } else if (!isLeftDoor) {
            updateRightCloseStrength(timeNumber)
        }
    }

    private fun updateLeftCloseStrength(time: Int) {
        controlDoorSwTimeSet(0, 0, time)
    }

    private fun updateRightCloseStrength(time: Int) {
        if (isSingleDoorControl()) {
            updateLeftCloseStrength(time)
            return
        }
        controlDoorSwTimeSet(1, 0, time)
    }

    private fun updateDoubleCloseStrength(time: Int) {
        controlDoorSwTimeSet(2, 0, time)
    }

    /**
     * The motor follows WealthGateType: "0" gives motor 0, "1" goes to the right branch, and any
     * other value gives motor 2. When the attribute is missing, run is skipped and nothing is
     * sent.
     */
    override fun backUpStartOpen() {
        attrProvider.obtainWealthGateTypeAttr()?.run {
            if (deviceAttrValue == "0") {   //左门
                backupLeftStartOpen()
            } else if (deviceAttrValue == "1") { //右门
                // With "1", isSingleDoorControl is true, because only "2" makes it false.
                // backupRightStartOpen therefore falls through to motor 0.
                backupRightStartOpen()
            } else {                               //双开
                backupDoubleDoorStartOpen()
            }
        }
    }

    private fun backupLeftStartOpen() {
        controlBackUp(0, 1)
    }

    private fun backupRightStartOpen() {
        if (isSingleDoorControl()) {
            backupLeftStartOpen()
            return
        }
        controlBackUp(1, 1)
    }

    private fun backupDoubleDoorStartOpen() {
        controlBackUp(2, 1)
    }

    /**
     * Stop sends action 2, the same value backUpStopClose sends, so both stops issue the same
     * command per motor.
     */
    override fun backUpStopOpen() {
        attrProvider.obtainWealthGateTypeAttr()?.run {
            if (deviceAttrValue == "0") {   //左门
                backupLeftStopOpen()
            } else if (deviceAttrValue == "1") { //右门
                backupRightStopOpen()
            } else {                               //双开
                backupDoubleDoorStopOpen()
            }
        }
    }

    private fun backupLeftStopOpen() {
        controlBackUp(0, 2)
    }

    private fun backupRightStopOpen() {
        if (isSingleDoorControl()) {
            backupLeftStopOpen()
            return
        }
        controlBackUp(1, 2)
    }

    private fun backupDoubleDoorStopOpen() {
        controlBackUp(2, 2)
    }

    /**
     * Branches on WealthGateType exactly as backUpStartOpen does.
     */
    override fun backUpStartClose() {
        attrProvider.obtainWealthGateTypeAttr()?.run {
            if (deviceAttrValue == "0") {   //左门
                backupLeftStartClose()
            } else if (deviceAttrValue == "1") { //右门
                backupRightStartClose()
            } else {                               //双开
                backupDoubleDoorStartClose()
            }
        }
    }

    private fun backupLeftStartClose() {
        // Start-close sends action 0 and start-open above sends 1, as for the doors.
        controlBackUp(0, 0)
    }

    private fun backupRightStartClose() {
        if (isSingleDoorControl()) {
            backupLeftStartClose()
            return
        }
        controlBackUp(1, 0)
    }

    private fun backupDoubleDoorStartClose() {
        controlBackUp(2, 0)
    }

    /**
     * Branches on WealthGateType exactly as backUpStartOpen does, and sends action 2 like
     * backUpStopOpen.
     */
    override fun backUpStopClose() {
        attrProvider.obtainWealthGateTypeAttr()?.run {
            if (deviceAttrValue == "0") {   //左门
                backupLeftStopClose()
            } else if (deviceAttrValue == "1") { //右门
                backupRightStopClose()
            } else {                               //双开
                backupDoubleDoorStopClose()
            }
        }
    }

    private fun backupLeftStopClose() {
        controlBackUp(0, 2)
    }

    private fun backupRightStopClose() {
        if (isSingleDoorControl()) {
            backupLeftStopClose()
            return
        }
        controlBackUp(1, 2)
    }

    private fun backupDoubleDoorStopClose() {
        controlBackUp(2, 2)
    }

    /**
     * Only bluetooth mode uses the Bluetooth control; gateway mode falls to aliControl through
     * else. Both callbacks are empty, so nothing here reacts to the outcome.
     */
    private fun verifyUsePasswordImp(password: String) {
        when (controlMode) {
            ControlMode.bluetooth -> {
                bluetoothControl.verifyUsePassword(password) {
                }
            }
            else -> {
                aliControl.verifyUsePassword(password) {
                }
            }
        }
    }

    /**
     * With needDoor true, the password must pass VerifyUtils before anything is sent. Opening uses
     * this path; pause and close bypass it.
     */
    private fun controlDoor(doorType: Int, action: Int, paw: String, needDoor: Boolean = true) {
        if (needDoor && !VerifyUtils.verifyUsePassword(paw)) {
            return
        }
        // The route comes from controlMode at call time, so a mode switch affects only commands
        // sent afterwards.
        when (controlMode) {
            ControlMode.gateway -> {
                gatewayControl.controlDoor(doorType, action, paw)
            }
            ControlMode.bluetooth -> {
                bluetoothControl.controlDoor(doorType, action, paw)
            }
        }
    }

    /**
     * motorType follows the door numbering, with 2 for both doors together. action is 1 to start,
     * 2 to stop and 0 to close.
     */
    private fun controlBackUp(motorType: Int, action: Int) {
        when (controlMode) {
            ControlMode.gateway -> {
                gatewayControl.controlBackUp(motorType, action)
            }
            ControlMode.bluetooth -> {
                bluetoothControl.controlBackUp(motorType, action)
            }
        }
    }

    /**
     * cmd is the door (0, 1 or 2 for both), eventVal is 1 for opening and 0 for closing, and time
     * is the parsed strength. Example: right-door close strength "30" on a double-door box gives
     * cmd 1, eventVal 0, time 30.
     */
    private fun controlDoorSwTimeSet(cmd: Int, eventVal: Int, time: Int) {
        when (controlMode) {
            ControlMode.gateway -> {
                gatewayControl.controlDoorSwTimeSet(cmd, eventVal, time)
            }
            ControlMode.bluetooth -> {
                bluetoothControl.controlDoorSwTimeSet(cmd, eventVal, time)
            }
        }
    }

    private fun controlPawUpdate(oldPaw: String, newPaw: String) {
        aliControl.controlPawUpdate(oldPaw, newPaw)
    }

    private fun controlForcePawUpdate(newPaw: String, onSuccess: () -> Unit) {
        aliControl.controlForcePawUpdate(newPaw, onSuccess)
    }

    /**
     * onSendSuccess runs only from the success block; other outcomes are left to
     * customizeSuccessObserver.
     */
    private fun sendCode(phone: String, onSendSuccess: () -> Unit) {
        val emit: LiveData<out Resource<Any?>> = sendCodeImp(phone)
        executeOnView { view ->
            customizeSuccessObserver(view, emit, block = {
                onSendSuccess()
            })
        }
    }

    /**
     * Builds the LiveData for the send request; the request itself runs inside simpleEmit.
     */
    private fun sendCodeImp(phone: String): LiveData<out Resource<Any?>> {
        return simpleEmit {
            AliRepository.userService.sendMsg(phone)
        }
    }

    /**
     * The !! on deviceName and productKey sit inside the simpleEmit block, so a null there throws
     * when that block runs.
     */
    private fun verifyCodeImp(
        phone: String,
        inputCode: String,
        device: CommonlyUsedDevice
    ): LiveData<out Resource<DevicePermissionByCode>> {
        return simpleEmit {
            AliRepository.userService.queryDevicePermissionByCode(
                phone,
                inputCode,
                device.deviceName!!,
                device.productKey!!
            )
        }
    }
}

package cn.calterix.base.dev.handler.strongbox

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.strongbox.bluetooth.connect.OnBluetoothConnectListener
import cn.calterix.base.dev.handler.strongbox.bluetooth.scan.OnBluetoothScanListener
import cn.calterix.base.dev.handler.strongbox.bluetooth.stateDispatch.OnBluetoothResponse
import cn.calterix.base.dev.handler.tvStand.base.BaseDeviceView
import cn.calterix.base.dev.handler.tvStand.base.trigger.OnTriggerListener

/**
 * ================================================
 * strongboxView 统一接口
 *
 * ================================================
 */
interface StrongboxView:BaseDeviceView<StrongboxProvider>,OnTriggerListener<StrongboxProvider>, OnBluetoothResponse {
    /**
     * bluetooth scan
     */
    fun providerBluetoothScanListener(): OnBluetoothScanListener

    /**
     * bluetooth connect
     */
    fun providerBluetoothConnectListener(): OnBluetoothConnectListener

    //输入密码
    fun showInputPassword()
    //密码校验成功
    fun showPawVerifyPass()
    //密码校验失败
    fun showPawVerifyFail()
    //显示修改密码fragment
    fun showUpdatePawFragment()
    //显示忘记密码fragment
    fun showForgetPawFragment()
    //显示强制修改密码fragment
    fun showForceUpdatePawFragment()
    /**
     * 显示控制板
     */
    fun showCommandControl()

    /**
     * 更新开单门/ 双门
     * 便捷拿取板(0):单开；(1):对开
     */
    fun onWealthGateTypeUpdate(attr: DeviceChangeProperties,attrProvider: StrongboxProvider)
    /**
     * 更新左门状态
     */
    fun onLeftDoorStateUpdate(attr: DeviceChangeProperties)
    /**
     * 更新右门状态
     */
    fun onRightDoorStateUpdate(attr: DeviceChangeProperties)

    /**
     * 备份板 电量改变时，UI显示
     *
     * @param attrValue(0)：低于50%(1)：高于50%
     */
    fun onUpdateBackupBoardSw(attrValue: String)


    /**
     * 左门开门时间 UI展示
     *
     * @param attrValue
     */
    fun onUpdateLeftDoorOpenTime(attrValue: String)

    /**
     * 左门关门时间 UI展示
     *
     * @param attrValue
     */
    fun onUpdateLeftDoorCloseTime(attrValue: String)

    /**
     * 右门开门时间 UI展示
     *
     * @param attrValue
     */
    fun onUpdateRightDoorOpenTime(attrValue: String)

    /**
     * 右门关门时间 UI展示
     *
     * @param attrValue
     */
    fun onUpdateRightDoorCloseTime(attrValue: String)

}

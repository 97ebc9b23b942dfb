package cn.calterix.base.dev.handler.strongbox

import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider

/**
 * ================================================
 * 保险柜attr 获取接口
 *
 * ================================================
 */
interface StrongboxProvider:AttrProvider {

    /**
     * 获取网关
     */
    fun obtainGatewayId():String?

    /**
     * 左门开门时间（单位：秒）
     */
    fun obtainLeftDoorOpenTimeAttr():DeviceAttrBeanItem?

    /**
     * 左门关门时间（单位：秒）
     */
    fun obtainLeftDoorCloseTimeAttr():DeviceAttrBeanItem?

    /**
     * 右门开门时间（单位：秒）
     */
    fun obtainRightDoorOpenTimeAttr():DeviceAttrBeanItem?
    /**
     * 右门关门时间（单位：秒）
     */
    fun obtainRightDoorCloseTimeAttr():DeviceAttrBeanItem?
    /**
     * 便捷拿取板(0):单开；(1):对开
     */
    fun obtainWealthGateTypeAttr():DeviceAttrBeanItem?
    /**
     * 左大门状态(0):关；(1):开；(2):暂停
     */
    fun obtainLeftCabinetDoorStaAttr():DeviceAttrBeanItem?

    /**
     * 左侧保险板状态(0):关；(1):开；(2):暂停
     */
    fun obtainLeftSafeBoxStaAttr():DeviceAttrBeanItem?
    /**
     * 右大门状态(0):关；(1):开；(2):暂停
     */
    fun obtainRightCabinetDoorStaAttr():DeviceAttrBeanItem?
    /**
     * 右侧保险板状态(0):关；(1):开；(2):暂停
     */
    fun obtainRightSafeBoxStaAttr():DeviceAttrBeanItem?
    /**
     * 控制板电量值(0)：低于50%(1)：高于50%
     */
    fun obtainBackupBoardSwAttr():DeviceAttrBeanItem?
    /**
     * 当前的密码是否验证通过
     */
    fun obtainVerifyPawPass():Boolean

    /**
     * 更新当前的密码是否校验
     */
    fun updateVerifyPawPass(verfityResult:Boolean)
}

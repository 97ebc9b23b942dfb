package cn.calterix.base.dev.handler.dcp.dcp004

import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider

/**
 * 属性提供者
 */
interface DcpAttrProvider004 : AttrProvider {

    /**
     * 数组属性名1
     */
    val leftArgActionName: String

    /**
     * 数组属性值1_关
     */
    val leftCloseActionValue: String

    /**
     * 数组属性值1_开
     */
    val leftOpenActionValue: String

    /**
     * 左侧服务标识
     */
    val leftServiceIdentifier: String

    /**
     * 数组属性名2
     */
    val rightArgActionName: String

    /**
     * 数组属性值2_关
     */
    val rightCloseActionValue: String

    /**
     * 数组属性值2_开
     */
    val rightOpenActionValue: String

    /**
     * 右侧服务标识
     */
    val rightServiceIdentifier: String

    /**
     * 左侧是否通过服务控制
     */
    val isLeftServiceControl: Boolean

    /**
     * 右侧是否通过服务控制
     */
    val isRightServiceControl: Boolean

    /**
     * 获取左开关相关属性
     */
    fun obtainLeftSwitchAttr(): DeviceAttrBeanItem?

    /**
     * 获取右开关相关属性
     */
    fun obtainRightSwitchAttr(): DeviceAttrBeanItem?
}

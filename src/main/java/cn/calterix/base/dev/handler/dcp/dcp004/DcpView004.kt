/*
 * Declares the display callbacks the view behind this handler implements. These are setters and
 * hiders for the text, icon, tip and active state of a left and a right button, plus update
 * callbacks that take a raw attribute value together with the provider.
 */
package cn.calterix.base.dev.handler.dcp.dcp004

import cn.calterix.base.dev.handler.tvStand.base.dcp.base.BaseDcpView

interface DcpView004 :
    BaseDcpView<DcpAttrProvider004> {

    /**
     * 设置左侧按钮文案
     */
    fun setLeftText(text: String)

    /**
     * 设置左侧按钮图标
     */
    fun setLeftIcon(imgRes: Int)

    /**
     * 设置左侧按钮Tip
     */
    fun setLeftTip(text: String)

    /**
     * 设置左侧按钮是否激活
     */
    fun setLeftItemActive(isActive: Boolean)

    /**
     * 设置右侧按钮文案
     */
    fun setRightText(text: String)

    /**
     * 设置右侧按钮图标
     */
    fun setRightIcon(imgRes: Int)

    /**
     * 设置右侧按钮提示
     */
    fun setRightTip(text: String)

    /**
     * 隐藏右侧更多
     */
    fun hideRightMoreIcon()

    /**
     * 隐藏左侧文案
     */
    fun hideLeftText()

    /**
     * 隐藏右侧文案
     */
    fun hideRightText()

    fun hideLeftMoreIcon()

    /**
     * 设置右侧按钮未激活提示
     */
    fun setRightEnActiveTip(tip: String)

    fun setRightItemActive(isActive: Boolean)


    /**
     * The provider passed with the raw value holds the open and close values that the value can be
     * compared with.
     */
    fun onUpdateLeftSwitchAttr(attrValue: String, attrProvider: DcpAttrProvider004)

    fun onUpdateRightSwitchAttr(attrValue: String, attrProvider: DcpAttrProvider004)

}

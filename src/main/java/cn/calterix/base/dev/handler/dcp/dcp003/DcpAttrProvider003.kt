/*
 * Supplies the handler with argument names, current attribute items, step sizes, bounds and tip
 * texts for curtain position and angle. Steps are integers while bounds are floats; the handler
 * compares current value plus or minus step against these bounds. When an attribute item is null,
 * that attribute's stepping methods do nothing.
 */
package cn.calterix.base.dev.handler.dcp.dcp003

import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider

interface DcpAttrProvider003 : AttrProvider {

    /**
     * 属性位置参数名称
     */
    fun getAttrPositionArgName(): String

    /**
     * 属性角度参数名称
     */
    fun getAttrAngleArgName(): String

    /**
     * 获取窗帘位置属性
     */
    fun obtainCurtainPositionAttr(): DeviceAttrBeanItem?

    /**
     * 获取窗帘角度属性
     */
    fun obtainCurtainAngleAttr(): DeviceAttrBeanItem?

    /**
     * 位置步进值
     */
    fun getPositionStepValue(): Int

    /**
     * 位置最大值
     */
    fun getPositionMaxValue(): Float

    /**
     * 位置最小值
     */
    fun getPositionMinValue(): Float

    /**
     * 位置超过最大值提示
     */
    fun getPositionMaxValueTip(): String

    /**
     * 位置低于最小值提示
     */
    fun getPositionMinValueTip(): String

    /**
     * 角度步进值
     */
    fun getAngleStepValue(): Int

    /**
     * 角度最大值
     */
    fun getAngleMaxValue(): Float

    /**
     * 角度最小值
     */
    fun getAngleMinValue(): Float


    /**
     * 角度超过最大值提示
     */
    fun getAngleMaxValueTip(): String

    /**
     * 角度低于最小值提示
     */
    fun getAngleMinValueTip(): String
}

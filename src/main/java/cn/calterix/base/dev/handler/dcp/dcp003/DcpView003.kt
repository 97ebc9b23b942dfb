package cn.calterix.base.dev.handler.dcp.dcp003

import cn.calterix.base.dev.handler.tvStand.base.dcp.base.BaseDcpView

/**
 * View contract for the curtain control. Position and angle updates arrive as raw attribute
 * strings, and the angle attribute and step buttons are switched on separately.
 */
interface DcpView003 : BaseDcpView<DcpAttrProvider003> {

    /**
     * 更新当前位置
     * @param attrValue 位置属性值
     */
    fun onUpdatePosition(attrValue: String)

    /**
     * 更新当前角度
     * @param attrValue 角度属性值
     */
    fun onUpdateAngle(attrValue: String)

    /**
     * 设置控件标题
     */
    fun setItemTitle(title: String)

    /**
     * 设置控件左侧文本
     */
    fun setLeftText(text: String)

    /**
     * 设置控件右侧文本
     */
    fun setRightText(text: String)

    /**
     * 设置控件单位文本
     */
    fun setUnitText(text: String)

    /**
     * 设置按钮是否按下
     * @param isActive 是否按下
     */
    fun setItemActive(isActive: Boolean)

    /**
     * 使用角度属性
     * @param useAngleAttr 是否使用角度属性
     */
    fun useAngleAttr(useAngleAttr: Boolean)

    /**
     * 使用到步进按钮
     * @param enable 是否使用步进按钮
     */
    fun setSupportStepBtn(enable: Boolean)
}

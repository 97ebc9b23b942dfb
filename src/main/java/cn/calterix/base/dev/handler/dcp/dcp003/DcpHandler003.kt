package cn.calterix.base.dev.handler.dcp.dcp003

import cn.calterix.base.dev.handler.tvStand.base.dcp.base.DcpHandler

/**
 * Jia methods step up and jian methods step down. The set methods send the value truncated to a
 * whole number.
 */
interface DcpHandler003 : DcpHandler<DcpAttrProvider003> {

    /**
     * 窗帘位置增加
     */
    fun jiaPosition()

    /**
     * 窗帘位置减少
     */
    fun jianPosition()

    /**
     * 设置窗帘位置
     * @param attrValue 窗帘位置
     */
    fun setPosition(attrValue: Float)

    /**
     * 窗帘角度增加
     */
    fun jiaAngle()

    /**
     * 窗帘角度减少
     */
    fun jianAngle()

    /**
     * 设置窗帘角度
     * @param attrValue 窗帘角度
     */
    fun setAngle(attrValue: Float)
}

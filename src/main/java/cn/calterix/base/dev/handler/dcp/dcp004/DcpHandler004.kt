package cn.calterix.base.dev.handler.dcp.dcp004

import cn.calterix.base.dev.handler.tvStand.base.dcp.base.DcpHandler

/**
 * DCP控制Handler
 */
interface DcpHandler004 : DcpHandler<DcpAttrProvider004> {

    /**
     * 左开关转换 开/关
     */
    fun exchangeLeftSwitch()

    /**
     * 右开关转换 开/关
     */
    fun exchangeRightSwitch()
}

package cn.calterix.base.dev.handler.dcp.dcp002

import cn.calterix.base.dev.handler.tvStand.base.dcp.base.DcpHandler

/**
 * Dcp002业务相关属性Handler
 */
interface DcpHandler002 : DcpHandler<DcpAttrProvider002> {

    /**
     * 切换开关
     */
    fun changeSwitch()
}

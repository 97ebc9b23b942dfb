package cn.calterix.base.dev.handler.tvStand.base.dcp.base

import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider

/**
 * dcp处理器基类主要用于订阅或取消订阅属性
 */
interface DcpHandler<P : AttrProvider> {

    /**
     * 订阅设备属性
     */
    fun subscribeDevice()

    /**
     * 取消订阅设备属性
     */
    fun unSubscribeDevice()

    /**
     * 设备属性提供者
     */
    fun getAttrProviderImp(): P
}

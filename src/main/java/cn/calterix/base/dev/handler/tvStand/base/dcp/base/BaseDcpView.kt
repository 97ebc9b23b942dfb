package cn.calterix.base.dev.handler.tvStand.base.dcp.base

import cn.calterix.base.dev.handler.tvStand.base.BaseView
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider

/**
 * 用于获取界面需要的配置信息
 */
interface BaseDcpView<P : AttrProvider> : BaseView {

    /**
     * 设备属性信息回调
     * @param attrProvider 属性提供者供外部获取属性使用
     */
    fun onLoadAttrFinish(attrProvider: P)
}

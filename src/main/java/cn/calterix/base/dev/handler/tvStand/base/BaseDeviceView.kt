/*
 * Device view contract with online and offline display states, plus a callback that delivers
 * loaded attributes through the typed provider.
 */
package cn.calterix.base.dev.handler.tvStand.base

import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider

interface BaseDeviceView<P : AttrProvider> : BaseView {
    fun showOfflineState()
    fun showOnlineState()

    /**
     * 加载属性
     */
    fun onLoadAttrFinish(attrProvider: P)
}

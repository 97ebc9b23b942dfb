package cn.calterix.base.dev.handler.strongbox

/**
 * ================================================
 * 网络状态观察者接口
 *
 * ================================================
 */
interface OnNetWorkStateChanged {
    /**
     * 当前网络为移动网络
     */
    fun onMobileConnect()

    /**
     * 当前网络为wifi
     */
    fun onWifiConnect()

    /**
     * 没有网络
     */
    fun onDisconnect()
}

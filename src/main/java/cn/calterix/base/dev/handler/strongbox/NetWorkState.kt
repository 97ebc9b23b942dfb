/*
 * Connection kinds reported to observers; NONE also covers unrecognised network types.
 */
package cn.calterix.base.dev.handler.strongbox

/**
 * ================================================
 * 手机当前的网络状态
 *
 * ================================================
 */
enum class NetWorkState {
    WIFI,
    MOBILE,
    NONE
}

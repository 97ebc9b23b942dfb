/*
 * Names the two ways a strongbox can be controlled: through a gateway or over Bluetooth.
 */
package cn.calterix.base.dev.handler.strongbox

/**
 * ================================================
 * 控制模式
 *
 * ================================================
 */
enum class ControlMode{
    gateway,                //网关
    bluetooth              //蓝牙
}

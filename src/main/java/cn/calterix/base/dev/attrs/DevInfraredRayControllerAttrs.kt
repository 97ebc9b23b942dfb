/*
 * Holds the single service identifier for infrared universal remote control.
 */
package cn.calterix.base.dev.attrs

/**红外万能遥控属性定义*/
object DevInfraredRayControllerAttrs {
    object Service {
        /**红外遥控*/
        const val CTRL = "remoteCtrl"
    }
}

/*
 * Key strings for the driver controller: a switch-key prefix and a one-key service, both
 * module-internal, plus a public count key.
 */
package cn.calterix.base.dev.attrs

object DevDriverControllerAttrs {

    internal object DataKeyPrefix {
        const val SWITCH = "Switch"
    }

    internal object Service {
        //全屋喇叭
        const val ONE_KEY_CTRL = "loopCtrl"
    }

    object DataKey {
        //功放响应用户点击按钮的属性,值=1 的总数 (即开启通道的总数)
        const val KEY_VALID_COUNT = "ActiveLoopCnt"
    }
}

/*
 * Holds an RGB colour whose channels default to 255, 255 and 0, and toString prints all three.
 */
package cn.calterix.base.data.vm.device

class TreeColor(
         /**
         * 色彩-红
	 */
	val Red: Int = 0xFF,
	/**
	 * 色彩-绿
	 */
	val Green: Int = 0xFF,
	/**
	 * 色彩-蓝
	 */
	val Blue: Int = 0) {

    override fun toString(): String {
        return "TreeColor(Red=$Red, Green=$Green, Blue=$Blue)"
    }

}

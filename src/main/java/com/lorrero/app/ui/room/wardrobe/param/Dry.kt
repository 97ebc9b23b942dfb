/*
 * Holds the drying-mode settings and renders them as a Chinese status line.
 */
package com.lorrero.app.ui.room.wardrobe.param

data class Dry(
    //烘干等级{0：轻柔；1：强劲}
    var YgDryingLev: Int = 0,
    //柜子选择{0：双侧柜；1：右侧柜；2：左侧柜}
    var YgCabinetOption: Int = 0,
) {
    override fun toString(): String {
        val cabinet = when (YgCabinetOption) {
            0 -> "双侧"
            1 -> "右侧"
            else -> "左侧"
        }
        // The line always reports inner circulation, and any level other than 0 reads as strong.
        return "烘干模式正在运行，${cabinet}柜，内循环，${if (YgDryingLev == 0) "轻柔" else "强劲"}"
    }
}

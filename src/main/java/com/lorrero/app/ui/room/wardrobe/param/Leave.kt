/*
 * Holds a cabinet choice and inner fan speed and renders them as a one-line warm-clothes
 * running-status message.
 */
package com.lorrero.app.ui.room.wardrobe.param

data class Leave(
    var YgCabinetOption: Int = -1,
    var YgInnerWindSpeed: Int = -1
) {
    override fun toString(): String {
        // The default -1 falls into the left-cabinet and high-speed branches.
        return "暖衣模式正在运行，${
            when(YgCabinetOption) {
                1 -> "右侧"
                0 -> "双侧"
                else -> "左侧"
            }
        }柜，内循环，${
            if (YgInnerWindSpeed == 0) "低速风" else "高速风"
        }"
    }
}

/*
 * Holds the dehumidify-mode settings and renders them as a Chinese status line.
 */
package com.lorrero.app.ui.room.wardrobe.param

data class Dehumi(
    // 循环方式 {0：外循环；1：内循环}
    var YgCycleSta: Int = 0,
    // 柜子选择 {0：双侧柜；1：右侧柜；2：左侧柜}
    var YgCabinetOption: Int = 0,
    // 外循环风速
    var YgOutWindSpeed: Int = 0,
    // 内循环风机状态
    var YgInnerWindSpeed: Int = 0,
    // 湿度阈值，10 为持续除湿
    var YgAntiHumidity: Int = 10,
) {
    override fun toString(): String {
        // The cabinet text appears only when YgCycleSta is 1.
        val cabinet =
            if (YgCycleSta == 1) when (YgCabinetOption) {
                0 -> "双侧柜，"
                1 -> "右侧柜，"
                else -> "左侧柜，"
            } else ""

        val cycle = if (YgCycleSta == 0) {
            (if (YgOutWindSpeed == 0) "自动风" else "风速$YgOutWindSpeed%") + " "
        } else {
            if (YgInnerWindSpeed == 1) "高速风" else "低速风"
        }
        val loop = if (YgCycleSta == 0) "外" else "内"
        // For example, 60 shows a set humidity of 60%, while 10 shows continuous dehumidifying.
        val h = if (YgAntiHumidity == 10) "持续除湿" else "设定湿度：$YgAntiHumidity%"
        return "除湿模式正在运行，$cabinet$cycle，${loop}循环，$h"
    }
}

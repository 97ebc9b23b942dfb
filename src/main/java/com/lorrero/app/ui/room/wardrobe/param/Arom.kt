/*
 * Holds the aroma-mode settings and renders them as a Chinese status line.
 */
package com.lorrero.app.ui.room.wardrobe.param

data class Arom(
    // 循环方式 {0：外循环；1：内循环}
    var YgCycleSta: Int = 0,
    // 柜子选择 {0：双侧柜；1：右侧柜；2：左侧柜}
    var YgCabinetOption: Int = 0,
    // 风速
    var YgOutWindSpeed: Int = 0,
    var YgInnerWindSpeed: Int = 0,  //1高速风，0低速风
    var YgAromaConc: Int = 1,
) {
    override fun toString(): String {
        // The cabinet is named only for inner circulation, and any option other than 0 or 1 reads
        // as the left cabinet.
        val cabinet =
            if (YgCycleSta == 1) when (YgCabinetOption) {
                0 -> "双侧柜，"
                1 -> "右侧柜，"
                else -> "左侧柜，"
            } else ""

        // With default values the text reads as automatic wind, outer circulation and
        // concentration 1%.
        val cycle = if (YgCycleSta == 0) {
            if (YgOutWindSpeed == 0) "自动风" else "风速$YgOutWindSpeed%"
        } else {
            if (YgInnerWindSpeed == 1) "高速风" else "低速风"
        }
        val loop = if (YgCycleSta == 0) "外" else "内"
        return "香薰模式正在运行，$cabinet$cycle，${loop}循环，设定浓度：${YgAromaConc}%"
    }
}

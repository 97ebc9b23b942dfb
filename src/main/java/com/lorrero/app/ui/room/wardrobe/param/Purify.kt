/*
 * Holds purification-mode settings and builds a status sentence from them. The cycle state picks
 * which other fields appear: cabinet and inner speed only for inner circulation, outer speed only
 * for outer.
 */
package com.lorrero.app.ui.room.wardrobe.param

/**
 * 净化模式
 */
data class Purify(
    var YgCycleSta: Int = 0,  //{ 0: 外柜循环, 1: 内柜循环 }
    var YgCabinetOption: Int = 0,  //{ 柜选择(0: 双柜, 1: 右侧柜, 2: 左侧柜) }
    var YgOutWindSpeed: Int = 0,  //{ 外循环风机参数：（0：自动，10~100 转速适应百分点）}
    var YgInnerWindSpeed: Int = 0,  //{ 内循环风机参数：（0：低频；1：高频）}
    var YgAromaConc: Int = 0,  //{ 香氛浓度(0：少；1：中；2：多) }
    var YgSterilizeSw: Int = 0,  //{ 开启/关闭杀菌模块；（0：关闭；1：开启）}
    var YgAnionSw: Int = 0       //{ 开启/关闭负离子模块；（0：关闭；1：开启）}
) {
    override fun toString(): String {
        return buildString {
            append("净化模式正在运行，")
            append(
                when (YgCycleSta) {
                    // Only cycle state 1 names the cabinet. Any other state, including 0, adds
                    // nothing here.
                    1 -> {
                        when (YgCabinetOption) {
                            1 -> "右侧柜，"
                            0 -> "双侧柜，"
                            else -> "左侧柜，"
                        }
                    }
                    else -> ""
                }
            )
            // Each module adds its word only when nonzero, so any nonzero aroma level counts as
            // on.
            append(if (YgSterilizeSw == 0) "" else "杀菌，")
            append(if (YgAromaConc == 0) "" else "香薰，")
            append(if (YgAnionSw == 0) "" else "负离子，")
            append(
                when(YgCycleSta) {
                    0 -> {
                        // Outer speed 0 reads as automatic; any other value, e.g. 40, prints as
                        // "40%".
                        if (YgOutWindSpeed == 0) "自动风" else "风速${YgOutWindSpeed}%"
                    }
                    else -> {
                        if (YgInnerWindSpeed == 1) "高速风" else "低速风"
                    } },
            )
            append('，')
            // A cycle state such as 2 prints inner wind and inner circulation but no cabinet.
            append(
                if (YgCycleSta == 0) "外" else "内"
            )
            append("循环")
        }
    }
}

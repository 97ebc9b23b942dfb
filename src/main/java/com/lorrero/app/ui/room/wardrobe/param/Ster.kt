/*
 * Holds sterilization-mode settings and builds a status sentence with the same layout as
 * purification mode, but without module flags.
 */
package com.lorrero.app.ui.room.wardrobe.param

data class Ster(
    var YgCycleSta: Int = 0,  //{ 0: 外柜循环, 1: 内柜循环；}
    var YgCabinetOption: Int = 0,  //{ 柜选择(0: 双柜, 1: 右侧柜, 2: 左侧柜) }
    var YgOutWindSpeed: Int = 0,  //{ 外循环风机参数：（0：自动，10~100 转速适应百分点） }
    var YgInnerWindSpeed: Int = 0,  //{ 内循环风机参数：（0：低频；1：高频）}
) {
    override fun toString(): String {
        return buildString {
            append("杀菌模式正在运行，")
            append(
                when (YgCycleSta) {
                    // Only cycle state 1 names the cabinet side; every other state adds nothing
                    // before the wind text.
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
            append(
                when(YgCycleSta) {
                    0 -> {
                        // Speed 0 means automatic; any other value, e.g. 60, prints as 60%.
                        if (YgOutWindSpeed == 0) "自动风" else "风速${YgOutWindSpeed}%"
                    }
                    else -> {
                        if (YgInnerWindSpeed == 1) "高速风" else "低速风"
                    } },
            )
            append('，')
            // A cycle state other than 0 or 1 yields inner wind and inner circulation with no
            // cabinet.
            append(
                if (YgCycleSta == 0) "外" else "内"
            )
            append("循环")
        }
    }
}

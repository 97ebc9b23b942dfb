/*
 * Holds mite-removal settings and renders them as a one-line running-status message.
 */
package com.lorrero.app.ui.room.wardrobe.param

/**
 * 除螨模式
 */
data class Mite(
    var YgCabinetOption: Int = 0, //柜选择(0：双柜；1：右侧柜；2：左侧柜)
    var YgInnerWindSpeed: Int = 0, //风机档位参数(0：低频；1：高频)
    var YgAntiAcarusLev: Int = 0 //杀菌强度(0：浅度；1：深度)
) {
    override fun toString(): String {
        // Cabinet values outside 0 and 1 read as left; speed reads high only at 1, and strength
        // reads shallow only at 0.
        return "除螨模式正在运行，${
            when (YgCabinetOption) {
                1 -> "右侧"
                0 -> "双侧"
                else -> "左侧"
            }
        }柜，${
            if (YgInnerWindSpeed == 1) "高速风" else "低速风"
        }，内循环，${
            if (YgAntiAcarusLev == 0) "浅度" else "深度"
        }"
    }
}

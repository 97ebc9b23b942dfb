/*
 * A deprecated holder of fan speed and warm temperature, with no custom text form.
 */
package com.lorrero.app.ui.room.wardrobe.param

@Deprecated(
    "useless", replaceWith = ReplaceWith("nothing"),
    level = DeprecationLevel.WARNING
)
/**
 * 暖衣模式
 */
data class WarmClothes (
    val YgOutWindSpeed: Int = 0,     //风机参数(0:自动风；10~100：转速适应百分比)
    val YgWarmTemp: Int = 0 //温度参数(1：低温；2：高温；返回值:设置温度- )
)

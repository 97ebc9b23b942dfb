/*
 * Holds warm-wind fan speed and target temperature and renders them as a status message.
 */
package com.lorrero.app.ui.room.wardrobe.param

data class WarmWind(
    var YgOutWindSpeed: Int = 0,
    var YgWarmTemp: Int = 20
) {
    override fun toString(): String {
        return buildString {
            append("暖风模式正在运行，")
            append(
                if (YgOutWindSpeed == 0) "自动风" else "风速${YgOutWindSpeed}%"
            )
            // The temperature prints as stored, 20 by default.
            append("，外循环，设定温度：$YgWarmTemp℃")
        }
    }
}

/*
 * Defines the attribute key strings for weather sensor readings and the enums that turn raw
 * integer codes into level, direction and rain labels, each with Chinese display text. Each level
 * enum pairs an Int code with a text, and its companion parseValue maps a raw code to the matching
 * constant. parseValue throws InvalidParameterException for any code not listed. DataType
 * separately pairs each measured quantity with a display name and a unit string. Everything here
 * is constant, so no state is shared and calls can come in any order.
 */
package cn.calterix.base.dev.attrs

import java.security.InvalidParameterException

object DevWeatherSensorAttrs {

    /**
     * The string values, not the constant names, are the keys. Some differ from their names:
     * LUMINANCE is "illumination", LUMINANCE_LEVEL is "illuminationLevel" and RAIN_LEVEL is
     * "RainDetect". Any code matching keys must use these exact strings.
     */
    object DataKey {
        // 温度
        const val TEMPERATURE = "Temperature"
        // 湿度
        const val HUMIDITY = "Humidity"
        // 光照度
        const val LUMINANCE = "illumination"
        // 风速
        const val WIND_SPEED = "WindSpeed"
        // 风向角度
        const val WIND_ANGEL = "WindAngel"
        // 风向
        const val WIND_DIRECTION = "WindDirection"

        // 湿度等级
        const val HUMIDITY_LEVEL = "HumidityLevel"
        // 温度等级
        const val TEMPERATURE_LEVEL = "TemperatureLevel"
        // 风速等级
        const val WIND_SPEED_LEVEL = "WindSpeedLevel"
        // 光照等级
        const val LUMINANCE_LEVEL = "illuminationLevel"
        // 降水
        const val RAIN_LEVEL = "RainDetect"

    }

    /** 天气传感器的数据类型（风速、温度、湿度、亮度、风向角度）及其单位 */
    enum class DataType(val text: String, val unit: String) {
        /**
         * Each entry pairs a display label with a unit string. Declaration order gives ordinals 0
         * for WIND_SPEED through 4 for WIND_DIRECTION.
         */
        WIND_SPEED("风速", "m/s"),
        TEMPERATURE("温度", "℃"),
        HUMIDITY("湿度", "%"),
        LUMINANCE("亮度", "lm"),
        WIND_DIRECTION("风向角度", "°"),
    }

    /** 风速值和等级对应 */
    enum class WindSpeedLevel(
        val value: Int,
        val text: String
    ) {

        /**
         * The codes run from 0 for no wind up to 3 for strong wind, and parseValue accepts only
         * these four.
         */
        NONE(0, "无风"),
        BREEZE(1, "微风"),
        THIN(2, "小风"),
        STRONG(3, "大风");

        companion object {
            /**
             * Compares the input against each constant's value in turn. For example, 2 gives THIN,
             * while 4 or -1 throws InvalidParameterException, so callers passing unchecked device
             * data must expect the exception.
             */
            fun parseValue(value: Int): WindSpeedLevel {
                return when (value) {
                    NONE.value -> NONE
                    BREEZE.value -> BREEZE
                    THIN.value -> THIN
                    STRONG.value -> STRONG
                    else -> throw InvalidParameterException("Invalid value!")
                }
            }
        }
    }

    /** 温度值和等级对应 
     * 温度等级：0x00:寒冷 0x01：小冷 0x02 舒适 0x03：小热 0x04：酷热
     * */
    enum class TemperatureLevel(val value: Int, val text: String) {
        /**
         * The codes run from 0 (cold) to 4 (very hot), with GOOD at 2 in the middle.
         */
        COLD(0, "寒冷"),
        LITTLE_COLD(1, "小冷"),
        GOOD(2, "舒适"),
        LITTLE_HOT(3, "小热"),
        HOT(4, "酷热"),
        ;

        companion object {
            /**
             * Same lookup pattern as the other levels: 3 gives LITTLE_HOT, and 5 or any negative
             * value throws.
             */
            fun parseValue(value: Int): TemperatureLevel {
                return when (value) {
                    COLD.value -> COLD
                    LITTLE_COLD.value -> LITTLE_COLD
                    GOOD.value -> GOOD
                    LITTLE_HOT.value -> LITTLE_HOT
                    HOT.value -> HOT
                    else -> throw InvalidParameterException("Invalid value!")
                }
            }
        }
    }

    /** 湿度值和等级对应
     * 湿度等级：0x00:潮湿 0x01：微湿 0x02 适宜 0x03：微燥 0x04：干燥
     * */
    enum class HumidityLevel(val value: Int, val text: String) {
        /**
         * The codes run from 0 (humid) to 4 (dry), with GOOD at 2.
         */
        HUMID(0, "潮湿"),
        LITTLE_HUMID(1, "微湿"),
        GOOD(2, "适宜"),
        LITTLE_DRY(3, "微燥"),
        DRY(4, "干燥"),
        ;

        companion object {
            /**
             * For example, 0 gives HUMID and 4 gives DRY. Any other value throws
             * InvalidParameterException.
             */
            fun parseValue(value: Int): HumidityLevel {
                return when (value) {
                    HUMID.value -> HUMID
                    LITTLE_HUMID.value -> LITTLE_HUMID
                    GOOD.value -> GOOD
                    LITTLE_DRY.value -> LITTLE_DRY
                    DRY.value -> DRY
                    else -> throw InvalidParameterException("Invalid value!")
                }
            }
        }
    }

    /** 亮度值和等级对应
     * 亮度等级：0x00:黑夜 0x01：昏暗 0x02 明亮 0x03：白天 0x04：日照
     * */
    enum class LuminanceLevel(val value: Int, val text: String) {
        /**
         * The codes run from 0 (night) to 4 (sunshine) in increasing brightness.
         */
        DARK(0, "黑夜"),
        LITTLE_DARK(1, "昏暗"),
        NORMAL(2, "明亮"),
        LITTLE_BRIGHT(3, "白天"),
        BRIGHT(4, "日照"),
        ;

        companion object {
            /**
             * For example, 4 gives BRIGHT. Any value outside 0 to 4 throws.
             */
            fun parseValue(value: Int): LuminanceLevel {
                return when (value) {
                    DARK.value -> DARK
                    LITTLE_DARK.value -> LITTLE_DARK
                    NORMAL.value -> NORMAL
                    LITTLE_BRIGHT.value -> LITTLE_BRIGHT
                    BRIGHT.value -> BRIGHT
                    else -> throw InvalidParameterException("Invalid value!")
                }
            }
        }
    }

    /** 风向值和方位对应 */
    enum class WindDirection(val value: Int, val text: String) {
        /**
         * Eight compass points coded 0 to 7, starting at east. Each next code is the next point
         * clockwise.
         */
        EAST(0, "东"),
        SOUTHEAST(1, "东南"),
        SOUTH(2, "南"),
        SOUTHWEST(3, "西南"),
        WEST(4, "西"),
        NORTHWEST(5, "西北"),
        NORTH(6, "北"),
        NORTHEAST(7, "东北"),
        ;

        companion object {
            /**
             * For example, 6 gives NORTH. Codes do not wrap, so 8 throws rather than giving EAST
             * again.
             */
            fun parseValue(value: Int): WindDirection {
                return when (value) {
                    EAST.value -> EAST
                    SOUTHEAST.value -> SOUTHEAST
                    SOUTH.value -> SOUTH
                    SOUTHWEST.value -> SOUTHWEST
                    WEST.value -> WEST
                    NORTHWEST.value -> NORTHWEST
                    NORTH.value -> NORTH
                    NORTHEAST.value -> NORTHEAST
                    else -> throw InvalidParameterException("Invalid value!")
                }
            }
        }
    }

    /** 下雨 0无雨，1有雨 */
    enum class RainLevel(val value: Int, val text: String) {
        /**
         * A two-state flag: 0 means no rain and 1 means rain.
         */
        NO_RAIN(0, "无雨"),
        RAIN(1, "有雨"),
        ;

        companion object {
            /**
             * Only 0 and 1 are accepted; 2 or any other value throws InvalidParameterException.
             */
            fun parseValue(value: Int): RainLevel {
                return when (value) {
                    NO_RAIN.value -> NO_RAIN
                    RAIN.value -> RAIN
                    else -> throw InvalidParameterException("Invalid value!")
                }
            }
        }
    }

}

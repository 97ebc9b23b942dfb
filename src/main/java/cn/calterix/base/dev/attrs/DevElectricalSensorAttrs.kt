/*
 * Holds the string keys for air quality and ambient readings, the display name and unit of each
 * reading, and level enums that turn reported integers back into labelled levels. Each level
 * enum's parseValue checks the integer against every constant's value and returns null for any
 * code outside the defined set, so callers must handle null. The codes run in different directions
 * per enum: CommonLevel 0 is high, AirQuality 0 is bad, TemperatureLevel 0 is cold, and
 * HumidityLevel 0 is wet.
 */
package cn.calterix.base.dev.attrs

/**空气质量、温湿度传感器属性*/
object DevElectricalSensorAttrs {
    /**属性key*/
    object DataKey {
        /**空气质量(甲醛、pm2.5、tvoc)*/
        const val AIR_QUALITY = "AirQuality"

        /**TVOC 空气质量数据*/
        //TVOC有害气体
        /**TVOC有害气体(单位：μg/m³)*/
        const val TVOC = "TVOC"
        /**TVOC有害气体级别（0 - 高，1 - 中，2 - 低）*/
        const val TVOC_LEVEL = "TVOCLevel"
        /**PM2.5*/
        const val PM25 = "PM25"
        /**PM2.5级别（0 - 高，1 - 中，2 - 低）*/
        const val PM25_LEVEL = "PM25Level"
        /**甲醛*/
        const val HCHO = "HCHO"
        /**甲醛 级别*/
        const val HCHO_LEVEL = "HCHOLevel"

        //环境
        /**温度*/
        const val TEMPERATURE = "Temperature"
        /**温度级别*/
        const val TEMPERATURE_LEVEL = "TemperatureLevel"
        /**
         * Key for the humidity reading itself, kept apart from HUMIDITY_LEVEL, which carries its
         * level code.
         */
        const val HUMIDITY = "Humidity"        //湿度

        /**湿度级别*/
        const val HUMIDITY_LEVEL = "HumidityLevel"

        /**二氧化碳*/
        const val CO2 = "CO2"        //二氧化碳

        /**二氧化碳级别*/
        const val CO2_LEVEL = "CO2Level"
    }

    /**
     * Display name and unit per reading: CO2 is shown in ppm, HUMIDITY in %, while HCHO, PM25 and
     * TVOC share μg/m³. It holds no key, so pairing a DataKey with a DataType is left to the
     * caller.
     */
    enum class DataType(val text: String, val unit: String) {
        /**甲醛*/
        HCHO("甲醛", "μg/m³"),
        /**PM2.5*/
        PM25("PM2.5", "μg/m³"),
        /**TVOC有害气体*/
        TVOC("TVOC有害气体", "μg/m³"),
        /**二氧化碳*/
        CO2("二氧化碳", "ppm"),
        /**温度*/
        TEMPERATURE("温度", "℃"),
        /**湿度*/
        HUMIDITY("湿度", "%")
    }
    /**通用级别定义*/
    enum class CommonLevel(val text: String, val value: Int) {
        /**高*/
        HIGH("高", 0),

        /**中*/
        MIDDLE("中", 1),
        /**低*/
        LOW("低", 2);

        companion object {
            /**
             * Maps 0→HIGH, 1→MIDDLE, 2→LOW, as the TVOC and PM2.5 level comments describe; any
             * other value, such as 3 or -1, gives null.
             */
            fun parseValue(value: Int): CommonLevel? {
                return when (value) {
                    HIGH.value -> HIGH
                    MIDDLE.value -> MIDDLE
                    LOW.value -> LOW
                    else -> null
                }
            }
        }
    }
    /**空气质量级别定义*/
    enum class AirQuality(val text: String, val value: Int) {
        /**差*/
        BAD("差", 0),
        /**良*/
        GOOD("良", 1),
        /**优*/
        EXCELLENT("优", 2);

        companion object {
            /**
             * Maps 0→BAD, 1→GOOD, 2→EXCELLENT, the reverse of CommonLevel where 0 is the highest
             * level; 3 or any other value gives null.
             */
            fun parseValue(value: Int): AirQuality? {
                return when (value) {
                    BAD.value -> BAD
                    GOOD.value -> GOOD
                    EXCELLENT.value -> EXCELLENT
                    else -> null
                }
            }
        }
    }
    /**温度级别定义*/
    enum class TemperatureLevel(val text: String, val value: Int) {
        /**寒冷*/
        LOW("寒冷", 0),
        /**小冷*/
        LITTLE_LOW(" 小冷", 1),
        /**舒适*/
        MIDDLE("舒适", 2),
        /**小热*/
        LITTLE_HIGH("小热", 3),
        /**酷热*/
        HIGH("酷热", 4);

        companion object {
            /**
             * Codes rise from cold to hot, so 0→LOW, 2→MIDDLE (comfortable) and 4→HIGH; values
             * outside 0–4 give null.
             */
            fun parseValue(value: Int): TemperatureLevel? {
                return when (value) {
                    LOW.value -> LOW
                    LITTLE_LOW.value -> LITTLE_LOW
                    MIDDLE.value -> MIDDLE
                    LITTLE_HIGH.value -> LITTLE_HIGH
                    HIGH.value -> HIGH
                    else -> null
                }
            }
        }
    }
    /**湿度级别*/
    enum class HumidityLevel(val text: String, val value: Int) {
        /**潮湿*/
        HIGH("潮湿", 0),
        /**微湿*/
        LITTLE_HIGH(" 微湿", 1),
        /**适宜*/
        MIDDLE("适宜", 2),
        /**微燥*/
        LITTLE_LOW("微燥", 3),
        /**干燥*/
        LOW("干燥", 4);

        companion object {
            /**
             * Codes run from wet to dry, so 0→HIGH and 4→LOW, the opposite direction from
             * TemperatureLevel. The branches list LOW first, but the values are distinct, so
             * branch order does not change the result.
             */
            fun parseValue(value: Int): HumidityLevel? {
                return when (value) {
                    LOW.value -> LOW
                    LITTLE_LOW.value -> LITTLE_LOW
                    MIDDLE.value -> MIDDLE
                    LITTLE_HIGH.value -> LITTLE_HIGH
                    HIGH.value -> HIGH
                    else -> null
                }
            }
        }
    }
}

/*
 * Names the property keys of a fresh-air unit: the run mode and mode switches at top level, with
 * sensor readings, manual-mode settings and auto-mode settings in nested objects. Manual and auto
 * keys for the same feature differ only by their "XfManu" or "XfAuto" infix. CycleMode and
 * AirQuality decode integer codes through parseValue, which returns null on unknown codes. RunMode
 * has no parser, so a value read under KEY_RUN_MODE has to be matched against its values by the
 * caller. This AirQuality counts 1–3 with 1 as best, so it is not interchangeable with the sensor
 * attributes' 0-based AirQuality, where 0 is worst.
 */
package cn.calterix.base.dev.attrs

/**新风属性定义*/
object DevFreshWindAttrs {
    /**运行模式，含义={@link #RunMode.value}*/
    const val KEY_RUN_MODE = "XfRunMode"

    /**自动模式*/
    const val KEY_AUTO_MODE = "XfAutoModeSw"
    /**手动模式*/
    const val KEY_MANUAL_MODE = "XfManuModeSw"
    /**香薰抽屉*/
    const val KEY_AROMATHERAPY_DRAWER = "XfAromaDrawerSw"

    /**设置手动模式项(*SetManuITem)*/
    const val KEY_SET_MANUAL_MODE = "SetManuParams"

    /**设置自动模式项(*SetAutoItem)*/
    const val KEY_SET_AUTO_MODE = "SetAutoParams"

    /**相关传感器属性*/
    object Sensor {
        /**温度*/
        const val KEY_TEMPERATURE = "XfGenTemp"
        /**湿度*/
        const val KEY_HUMIDITY = "XfGenHum"
        /**空气质量*/
        const val KEY_AIR_QUALITY = "XfGenAirQua"

        /**PM2.5*/
        const val KEY_PM25 = "XfGenPM25"

        /**甲醛*/
        const val KEY_CH2O = "XfGenCH2O"

        /**TVOC*/
        const val KEY_TVOC = "XfGenTVOC"

        /**二氧化碳*/
        const val KEY_CO2 = "XfGenCO2"
    }

    /**手动模式相关属性*/
    object Manual {
        /**转速*/
        const val KEY_WIND_SPEED = "XfManuWindSpeed"

        /**内外循环，含义={@link #CycleMode.value}*/
        const val KEY_CYCLE_MODE = "XfManuCycleMode"

        /**加热开关*/
        const val KEY_WARM = "XfManuWarmSw"
        /**加热开关剩余*/
        const val KEY_WARM_TIME = "XfManuWarmTime"

        /**香薰开关*/
        const val KEY_AROMATHERAPY = "XfManuAromaSw"
        /**香薰开关(多久开一次)*/
        const val KEY_AROMATHERAPY_INTERVAL = "XfManuAromaInterval"

        /**负离子开关*/
        const val KEY_ANION = "XfManuAnionSw"
        /**负离子检测剩余时间*/
        const val KEY_ANION_TIME = "XfManuAnionTime"


        /**杀菌开关*/
        const val KEY_STERILIZE = "XfManuSterSw"
        /**杀菌开关剩余时间*/
        const val KEY_STERILIZE_TIME = "XfManuSterTime"

        /**是否自动切换到自动模式*/
        const val KEY_SWITCH_TO_RUN_WHEN_STOP = "XfManuToAutoEnable"
    }

    /**自动模式相关属性*/
    object Auto {
        /**加热开关*/
        const val KEY_WARM = "XfAutoWarmSw"
        /**加热开关剩余*/
        const val KEY_WARM_TIME = "XfAutoWarmTime"
        /**香薰开关*/
        const val KEY_AROMATHERAPY = "XfAutoAromaSw"
        /**香薰开关(多久开一次)*/
        const val KEY_AROMATHERAPY_INTERVAL = "XfAutoAromaInterval"
    }

    /**内外循环定义*/
    enum class CycleMode(val value: Int) {

        /**外循环*/
        OUT(0),
        /**内循环*/
        IN(1);
        companion object{
            /**
             * Decodes the value read under Manual.KEY_CYCLE_MODE: 0→OUT, 1→IN, and anything else,
             * such as 2, gives null.
             */
            fun parseValue(value: Int): CycleMode? {
                return when(value){
                    OUT.value->CycleMode.OUT
                    IN.value->CycleMode.IN
                    else->null
                }
            }
        }
    }

    /**新风工作模式定义*/
    enum class RunMode(val text: String, val value: Int) {

        /**停机*/
        STOPPED("已停机", 0),
        /**手动模式*/
        MANUAL("手动模式", 1),
        /**自动模式*/
        AUTO("自动模式", 2);
    }
    /**空气质量级别定义*/
    enum class AirQuality(val text: String, val value: Int) {

        /**优*/
        EXCELLENT("优", 1),
        /**良*/
        GOOD("良", 2),
        /**差*/
        BAD("差", 3);
        companion object{
            /**
             * Maps 1→EXCELLENT, 2→GOOD, 3→BAD. 0 is not a code here, so it gives null, as does any
             * value above 3.
             */
            fun parseValue(value: Int): AirQuality? {
                return when(value){
                    EXCELLENT.value->EXCELLENT
                    GOOD.value->GOOD
                    BAD.value->BAD
                    else->null
                }
            }
        }
    }
    /**空气质量项定义*/
    enum class AirQualityDataType(val text: String, val unit: String) {

        /**PM2.5*/
        PM25("PM2.5", "μg/m³"),
        /**甲醛*/
        CH2O("甲醛", "μg/m³"),
        /**TVOC*/
        TVOC("TVOC", "μg/m³"),
        /**二氧化碳*/
        CO2("CO₂", "ppm");
    }
}

package com.lorrero.app.ui.room.sensor

import com.lorrero.app.R

/**
 * Maps device level codes to display labels. Any code not listed, including -1, yields 未知.
 */
object SensorUtil {

    /**
    差0，良1，优2，未知-1
    备注：良是中等

    0差
    1良
    2优
    3未知
     */
    fun getAirQuality(num: Int): String {
        return when(num) {
            0 -> "差"
            1 -> "良"
            2 -> "优"
            else -> "未知"
        }
    }

    /**
     * Uses the same codes as getAirQuality. Unknown codes get the default icon.
     */
    fun getAirQualityImgId(num: Int): Int {
        return when(num) {
            0 -> R.mipmap.ic_sensor_air_bad
            1 -> R.mipmap.ic_sensor_air_good
            2 -> R.mipmap.ic_sensor_air_excellent
            else -> R.mipmap.ic_sensor_default
        }
    }

    /**
    差0，良1，优2，未知-1
    备注：良是中等

    0差
    1良
    2优
    3未知
     */
    fun getCO2Level(num: Int): String {
        // CO2, HCHO, TVOC and PM2.5 share the air-quality scale: a higher code is better, so 0 is
        // worst and 2 is best.
        return when(num) {
            0 -> "差"
            1 -> "良"
            2 -> "优"
            else -> "未知"
        }
    }

    /**
    无风0，微风1，小风2，大风3，未知-1
    0无风
    1微风
    2小风
    3大风
     */
    fun getWindSpeedLevel(num: Int): String {
        return when(num) {
            0 -> "无风"
            1 -> "微风"
            2 -> "小风"
            3 -> "大风"
            else -> "未知"
        }
    }

    /**
    风向

    一共有八个风向，正北为0°，正东为90°，以此类推（正南180°，正西270°）
    0东
    1东南
    2南
    3西南
    4西
    5西北
    6北
    7东北
     */
    fun getWindDirection(num: Int): String {
        // Codes step 45° clockwise, starting from east. Code n is (90 + 45n) mod 360 degrees, so 3
        // is 225° (西南) and 6 is 0° (北).
        return when(num) {
            0 -> "东"
            1 -> "东南"
            2 -> "南"
            3 -> "西南"
            4 -> "西"
            5 -> "西北"
            6 -> "北"
            7 -> "东北"
            else -> "未知"
        }
    }

    /**
    无雨0，有雨1，未知-1

    0无雨
    1有雨
     */
    fun getRainDetect(num: Int): String {
        return when(num) {
            0 -> "无雨"
            1 -> "有雨"
            else -> "未知"
        }
    }

    /**
    差0，良1，优2，未知-1

    0差
    1良
    2优
    3未知
     */
    fun getHCHOLevel(num: Int): String {
        return when(num) {
            0 -> "差"
            1 -> "良"
            2 -> "优"
            else -> "未知"
        }
    }

    /**
    差0，良1，优2，未知-1

    0差
    1良
    2优
    3未知
     */
    fun getTVOCLevel(num: Int): String {
        return when(num) {
            0 -> "差"
            1 -> "良"
            2 -> "优"
            else -> "未知"
        }
    }

    /**
    差0，良1，优2，未知-1

    0差
    1良
    2优
    3未知
     */
    fun getPM25Level(num: Int): String {
        return when(num) {
            0 -> "差"
            1 -> "良"
            2 -> "优"
            else -> "未知"
        }
    }

    /**
    潮湿0，微湿1，适宜2，微燥3，干燥4，未知-1

    0潮湿
    1微湿
    2适宜
    3微燥
    4干燥
     */
    fun getHumidityLevel(num: Int): String {
        // Runs from wettest (0) to driest (4), with 2 as the comfortable middle.
        return when(num) {
            0 -> "潮湿"
            1 -> "微湿"
            2 -> "适宜"
            3 -> "微燥"
            4 -> "干燥"
            else -> "未知"
        }
    }

    /**
    寒冷0，小冷1，舒适2，小热3，酷热4，未知-1

    0寒冷
    1小冷
    2舒适
    3小热
    4酷热
     */
    fun getTemperatureLevel(num: Int): String {
        // Runs from coldest (0) to hottest (4), with 2 as comfortable.
        return when(num) {
            0 -> "寒冷"
            1 -> "小冷"
            2 -> "舒适"
            3 -> "小热"
            4 -> "酷热"
            else -> "未知"
        }
    }

    /**
    黑夜0，昏暗1，明亮2，白天3，日照4，未知-1

    0黑夜
    1昏暗
    2明亮
    3白天
    4日照
     */
    fun getIlluminationLevel(num: Int): String {
        // Runs from darkest (0) to brightest (4).
        return when(num) {
            0 -> "黑夜"
            1 -> "昏暗"
            2 -> "明亮"
            3 -> "白天"
            4 -> "日照"
            else -> "未知"
        }
    }

}

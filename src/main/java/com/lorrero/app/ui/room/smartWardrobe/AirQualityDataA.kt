/*
 * Holds four wardrobe air readings as strings, each defaulting to "--".
 */
package com.lorrero.app.ui.room.smartWardrobe

data class AirQualityDataA(
    // 空气质量
    var YgAirQuality: String ="--",
    // 环境质量温度
    var YgEnvTemp: String ="--",
    // 环境质量湿度
    var YgEnvHum: String ="--",
    // 环境质量PM2.5
    var YgEnvPM25: String ="--"

)

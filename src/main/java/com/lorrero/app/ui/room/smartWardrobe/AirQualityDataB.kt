/*
 * Holds three more air readings as strings, each defaulting to "--".
 */
package com.lorrero.app.ui.room.smartWardrobe

data class AirQualityDataB(
    //环境质量VOC
    var YgEnvTVOC: String ="--",
    //环境质量氛围CH2O
    var YgEnvCH2O: String ="--",
    //环境质量二氧化碳
    var YgEnvCO2: String ="--"
)

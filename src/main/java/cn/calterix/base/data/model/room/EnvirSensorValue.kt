/*
 * Holds one set of environment sensor readings, each reading paired with a matching level field,
 * all kept as nullable strings.
 */
package cn.calterix.base.data.model.room

/**
 * Every field defaults to an empty string, so a no-argument instance holds no nulls.
 */
data class EnvirSensorValue(
    val airQuality: String? = "",
    val co2: String? = "",
    val co2Level: String? = "",
    val hcho: String? = "",
    val hchoLevel: String? = "",
    val humidity: String? = "",
    val humidityLevel: String? = "",
    val pm25: String? = "",
    val pm25Level: String? = "",
    val temperature: String? = "",
    val temperatureLevel: String? = "",
    val tvoc: String? = "",
    val tvocLevel: String? = ""
)

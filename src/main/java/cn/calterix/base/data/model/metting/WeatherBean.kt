/*
 * Holds weather readings as strings, except for cloud, dew and precip.
 */
package cn.calterix.base.data.model.metting

data class WeatherBean(
    val cloud: Any,
    val dew: Any,
    val feelsLike: String,
    val humidity: String,
    val icon: String,
    val obsTime: String,
    val precip: Any,
    val pressure: String,
    val temp: String,
    val text: String,
    val vis: String,
    val wind360: String,
    val windDir: String,
    val windScale: String,
    val windSpeed: String
)

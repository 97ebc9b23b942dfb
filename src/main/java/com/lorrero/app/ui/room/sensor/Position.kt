/*
 * Maps a bearing in degrees to a wind-direction label in 45-degree sectors; any value below 22.5
 * or above 337.5, including values outside 0 to 360, yields "北风".
 */
package com.lorrero.app.ui.room.sensor

object Position {
    fun getPosition(position: Float):String {
        return when {
            position in 22.5f..67.5f -> "东北风"
            position > 67.5f && position < 112.5f -> "东风"
            position in 112.5f..157.5f -> "东南风"
            position > 157.5f && position < 202.5f -> "南风"
            position in 202.5f..247.5f -> "西南风"
            position > 247.5f && position < 292.5f -> "西风"
            position in 292.5f..337.5f -> "西北风"
            else -> "北风"
        }
    }
}

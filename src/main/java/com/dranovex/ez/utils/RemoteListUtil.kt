/*
 * Formats counts of seconds as hours, minutes and seconds for the playback list.
 */
package com.dranovex.ez.utils

/**
 * 回放录像列表工具
 */
object RemoteListUtil {

    /**
     * 秒数转换为界面显示的时长，例如 3725 显示为 "01:02:05"
     */
    @JvmStatic
    fun convertToUIDuration(seconds: Int): String {
        // Negative input is shown as "00:00:00".
        val second = if (seconds < 0) 0 else seconds
        return String.format("%02d:%02d:%02d", second / 3600, second % 3600 / 60, second % 60)
    }
}

/*
 * Mutable snapshot of player state: play state, track number, volume, source, mode, and
 * hex-encoded track name and singer. The companion holds attribute keys matching these fields and
 * list names. Its getTrackNum turns a string value into a track number, mapping the 0xFFFF invalid
 * marker and unparsable text to 0.
 */
package cn.calterix.base.data.model.room

import cn.calterix.base.utils.hexStrToStr

class Mp3StateInfo {
    /**
     * 播放状态标志
     */
    var ucPlayState = 0
    /**
     * 曲目号，
     * 0xFFFF表示无效值
     */
    var ucTrackNum = 0
    /**
     * 音乐音量
     */
    var ucVolume = 0
    /**
     * "习惯","备份","警告音"
     * 播放列表源数据：2：备份 3：警告音 4：习惯列表
     */
    var ucPlaySource = 2
    /**
     * 播放模式：1.单曲，2.多曲，3.单曲循环，4.多曲循环,5.随机播放
     */
    var ucPlayMode = 1
    /**
     * 曲目名称
     */
    var ucTrackName = ""
    /**
     * 演唱者
     */
    var ucTrackSinger = ""

    fun getMusicName() = ucTrackName.hexStrToStr().replace(".mp3", "")

    /**
     * Unlike Mp3MusicInfo, appends a newline after the decoded singer.
     */
    fun getPlayerName() = ucTrackSinger.hexStrToStr() + "\n"

    companion object{
        const val INVALID_TRACK_NUM = 0xFFFF
        const val ATTR_STATE = "ucPlayState"
        const val ATTR_NUM = "ucTrackNum"
        /**
         * Comma-joined ucPlaySource values counted as effective.
         */
        const val EFFECTIVE_SOURCE_STATE = "2,4,3" // 备份、习惯、警告音
        const val ATTR_SOURCE = "ucPlaySource"
        const val ATTR_VOLUME = "ucVolume"
        const val ATTR_NAME = "ucTrackName"
        const val ATTR_SINGER = "ucTrackSinger"
        const val ATTR_ALL_LIST = "TotalTrackList"
        const val ATTR_BACKGROUND_LIST = "BackgroudTrackList"
        const val ATTR_WARN_LIST = "WarnTrackList"
        const val ATTR_FAV_LIST = "CollectTrackList"
        const val ATTR_MODE = "ucPlayMode"
        const val ATTR_PLAY_TIME = "ucPlayPerm"
        const val ATTR_TOTAL_TIME = "ucTrackTime"

        /**
         * E.g. "65535" gives 0, "12" gives 12, "abc" gives 0.
         */
        fun getTrackNum(attrValue:String):Int{
            return attrValue.toIntOrNull()?.let {
                if (it == INVALID_TRACK_NUM) 0 else it
            } ?: 0
        }
    }
}

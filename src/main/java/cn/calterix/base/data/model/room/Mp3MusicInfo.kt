/*
 * Gson-mapped track entry whose name and singer are decoded with hexStrToStr for display, with the
 * decoded name also serving as the selection label.
 */
package cn.calterix.base.data.model.room

import cn.calterix.base.data.model.SimpleSelection
import cn.calterix.base.utils.hexStrToStr
import com.google.gson.annotations.SerializedName

data class Mp3MusicInfo(
    @SerializedName("trackName")
    var trackName: String = "",
    @SerializedName("trackNum")
    var trackNum: Int = 0,
    //16进制表示通道(演唱者)名称字符串
    @SerializedName("trackSinger")
    var trackSinger: String = "",
    //歌曲时长
    @SerializedName("TrackTime")
    var trackTime: Int = 0,
) : SimpleSelection {

    /**
     * Removes every ".mp3" occurrence after decoding, not only a trailing one.
     */
    fun getMusicName() = trackName.hexStrToStr().replace(".mp3", "")

    fun getPlayerName() = trackSinger.hexStrToStr()

    override fun getSimpleSelectName(): String {
        return getMusicName()
    }
}

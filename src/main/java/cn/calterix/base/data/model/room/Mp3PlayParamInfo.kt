package cn.calterix.base.data.model.room

import com.google.gson.annotations.SerializedName

/**
 * 播放参数
 */
data class Mp3PlayParamInfo(
    // TrackList时表示播放列表操作: 1.资源列表 0.查看录像列表 0.录像前进 1录像后退 0.收藏，1取消收藏
    @SerializedName("Action")
    var action: Int = 0,
    //Action==0时表示播放列表,0.全部列表 1警告声列表 2背景音列表 3.收藏列表
    @SerializedName("ListType")
    var listType: Int = 2,
    //曲目播放次数
    @SerializedName("PlayCount")
    var playCount: Int = 1,
    //ePlayState=03时表示音量调节的级别 音乐播放级别：0x01:低 0x02:中  0x03:高
    @SerializedName("PlayLevel")
    var playLevel: Int = 1,
    //播放类型：1.单曲，2.顺序，3.循环 ，4.随机
    @SerializedName("PlayMode")
    var playMode: Int = 2,
    //定时播放时间
    @SerializedName("PlayStartTime")
    var playStartTime: Int = 0,
    //TrackState:Play Action: 当前曲目 TrackList Action: 当前曲目全路径
    @SerializedName("TrackNum")
    var trackNum: Int = 0,
    //音量级别
    @SerializedName("Volume")
    var volume: Int = 50,
)

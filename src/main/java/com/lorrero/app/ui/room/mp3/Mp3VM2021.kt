/*
 * Supports an MP3 player device screen by holding its list and playback LiveData and building the
 * payloads for the device services named in the companion object. The toggle and play builders
 * copy fields from mStateInfo into one shared Mp3PlayParamInfo and return that same object, so
 * each call overwrites what the previous call returned. The other builders return fresh maps.
 * upload wraps a multipart request in simpleEmit, with getBody choosing module and key from the
 * track type.
 */
package com.lorrero.app.ui.room.mp3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cn.calterix.base.data.http.RetrofitUtils
import cn.calterix.base.data.model.UploadResultInfo
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.Mp3MusicInfo
import cn.calterix.base.data.model.room.Mp3PlayParamInfo
import cn.calterix.base.data.model.room.Mp3StateInfo
import cn.calterix.base.data.src.Resource
import cn.calterix.base.data.vm.device.DevVm
import cn.calterix.base.global.Const
import cn.calterix.base.utils.hexStrToStr

import java.io.File

import okhttp3.MultipartBody

class Mp3VM2021 : DevVm() {

    var dev: CommonlyUsedDevice? = null
    val listFgShowing = MutableLiveData<Boolean>()//列表界面是否显示
    val localList = MutableLiveData<List<Mp3MusicInfo>>()//本地列表
    val favList = MutableLiveData<List<Mp3MusicInfo>>()//收藏列表
    val bgmList = MutableLiveData<List<Mp3MusicInfo>>()//音乐列表
    /**
     * Starts at -1 rather than null, so observers get a value as soon as they subscribe.
     */
    val curMusicId = MutableLiveData<Int?>(-1)
    val sourceType = MutableLiveData<Int>(2)

    private val TAG: String = "Mp3VM2021"

    companion object {
        const val PARAM_SWITCH_MUSIC = "Type" //切歌 0-上一首 1-下一首
        // 发参数设置
        const val PARAM_MODE = "ucPlayMode" //播放模式
        const val PARAM_VOLUME = "ucVolume"// 音量
        const val PARAM_PROGRESS = "ucPlayPerm"// 进度

        const val SERVICE_DOWNLOAD = "trackDownload"//下载mp3
        const val SERVICE_PLAY = "trackPlayCtrl"//播放mp3
        const val SERVICE_SYNC_PLAY = "sync_trackPlayCtrl"//同步播放mp3
        const val SERVICE_SWITCH_MUSIC = "tracksToggle"//切歌
        const val SERVICE_TRACK_REPLACE = "TrackReplace"//歌曲位置调整
        const val SERVICE_FAVOURITE = "favoriteListSet"//播放收藏列表
        const val SERVICE_DELETE = "TrackDelete"//删除歌曲


        //歌曲位置调整
        fun buildTrackReplaceInfo(
            one: Int,
            another: Int,
            type: Int = 1
        ): Map<String, Any> {
            return mapOf("OldTrackNum" to one, "NewTrackNum" to another, "TrackType" to type)
        }
    }

    /**
     * The toggle and play builders read this state at build time, so it must reflect the device
     * before they are called.
     */
    val mStateInfo by lazy { Mp3StateInfo() }//当前状态

    /**
     * One instance per view model is reused, so a caller holding an earlier result sees it change
     * on the next build call.
     */
    private val mPlayerParam by lazy { Mp3PlayParamInfo() }

    /**
     * 开关
     */
    fun buildTogglePlayInfo(isOpen: Boolean): Any {
        // Copying the current track, source, mode and volume makes the toggle command keep the
        // device's present settings.
        mPlayerParam.trackNum = mStateInfo.ucTrackNum
        mPlayerParam.listType = mStateInfo.ucPlaySource
        mPlayerParam.playMode = mStateInfo.ucPlayMode
        mPlayerParam.volume = mStateInfo.ucVolume

        /**
         * 打开：1-播放 2-暂停
         */
        val nextState = if (isOpen) {
            // Opening turns state 0 (stopped) and 2 (paused) into 1 (play) and sends any other
            // state unchanged. Closing always sends 2 (pause).
            when (mStateInfo.ucPlayState) {
                0 -> 1

                2 -> 1

                else -> mStateInfo.ucPlayState
            }
        } else {
            2
        }
        mPlayerParam.action = nextState
        return mPlayerParam
    }


    /**
     * 播放某首歌
     */
    fun buildPlayInfo(trackNum: Int, sourceType: Int): Any {
        // The track and list come from the caller, but mode and volume still come from mStateInfo.
        mPlayerParam.trackNum = trackNum
        mPlayerParam.listType = sourceType
        mPlayerParam.playMode = mStateInfo.ucPlayMode
        mPlayerParam.volume = mStateInfo.ucVolume

        /**
         * 播放：1-播放
         */
        mPlayerParam.action = 1
        return mPlayerParam
    }

    /**
     * 切歌 0-上一首 1-下一首
     */
    fun buildSwitchMusicInfo(isNext: Boolean): Any {
        // For example, isNext true gives {"Type": 1} and false gives {"Type": 0}.
        return mapOf(PARAM_SWITCH_MUSIC to if (isNext) 1 else 0)
    }

    /**
     * 上传到公房
     */
    fun upload(file: File, name: String, type: Int): LiveData<out Resource<UploadResultInfo>> {
        // The body is built inside the block, so the file is read only when simpleEmit runs the
        // request.
        return simpleEmit("正在上传") {
            val body = getBody(file, name, type)
            repository.userService.uploadMp3(body)
        }
    }

    private fun getBody(file: File, name: String, type: Int): MultipartBody {
        // Only type 2 selects the music module and key; any other value, such as 1, selects the
        // alarm ones.
        val module = if (type == 2) {
            "app_player_music"
        } else {
            "app_player_alarm"
        }
        val key = if (type == 2) {
            "app_player_music_gongfang"
        } else {
            "app_player_alarm_gongfang"
        }
        val map = mapOf(
            "name" to name,
            "module" to module,
            "key" to key,
            "originCode" to "calterixApp",
            "accessToken" to Const.Token.accessToken,
            "token" to Const.Token.loginToken
        )
        // The token values are read from Const at call time and sent as form fields beside the
        // file, which is marked "audio/mp3".
        return RetrofitUtils.buildBody(map, arrayOf(file), "audio/mp3")
    }


    fun buildDownloadInfo(fileName: String, url: String, type: Int): Map<String, Any> {
        return mapOf("TrackType" to type, "Url" to url, "TrackName" to fileName)
    }

    fun buildDeleteInfo(
        trackNum: Int,
        trackName: String,
        type: Int = 2
    ): Map<String, Any> {
        // trackName arrives as a hex string and is converted with hexStrToStr before sending; the
        // type defaults to 2, unlike track replace, which defaults to 1.
        return mapOf("TrackType" to type, "TrackNum" to trackNum, "TrackName" to trackName.hexStrToStr())
    }

    fun findFavTrackNum(trackName: String): Int? {
        // A null favourites list is treated as empty, so the result is null.
        val list = (favList.value ?: ArrayList())
        for (i in list.indices) {
            // This returns the position in favList, not a track number, and stops at the first
            // match if names repeat.
            if (list[i].trackName == trackName) return i
        }
        return null
    }
}

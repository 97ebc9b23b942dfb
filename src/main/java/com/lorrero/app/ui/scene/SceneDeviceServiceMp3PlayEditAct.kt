/*
 * Edits a scene action for an MP3 device, limited to the volume, play source and track number
 * attributes passed in through the intent. initData keeps only those three attributes. When both
 * the source and track attributes are present, it parses the source options and loads the device's
 * track lists before setData fills the screen; otherwise it fills the screen at once. On confirm,
 * one edit request is sent for each changed value, and mRequestEditServerNum counts the ones still
 * pending. The delay screen opens only when that count is zero, either right away or after the
 * last response.
 */
package com.lorrero.app.ui.scene

import android.content.Context
import android.content.Intent
import androidx.core.view.isVisible
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.Mp3MusicInfo
import cn.calterix.base.data.model.scene.DevAttrDataSpecsInfo
import cn.calterix.base.data.model.scene.DevAttrSimpleInfo
import cn.calterix.base.data.model.scene.SceneActionResultInfo
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.setClick
import com.blankj.utilcode.util.GsonUtils
import com.lorrero.app.R
import com.lorrero.app.ui.base.SimpleSelectFg
import com.lorrero.app.ui.home.BaseAct
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.act_scene_device_service_music_edit.*
import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt

/*
只支持音量、播放源、曲目，所以限制了可编辑的属性集合
属性集中同时有播放源、曲目编号两个属性时，才显示播放源、曲目选择
*/
class SceneDeviceServiceMp3PlayEditAct : BaseAct() {

    companion object {
        private const val KEY_INFO = "INFO"
        private const val KEY_PARAM_INFO = "PARAM_INFO"
        private const val KEY_ROOM_NAME = "ROOM_NAME"
        private const val KEY_INDEX = "INDEX"

        /**
         * The list goes in as a Serializable ArrayList. The index defaults to -1 and is passed
         * unchanged to SceneActionDelayAct.
         */
        @JvmStatic
        fun start(
            context: Context, info: SceneActionResultInfo, list: ArrayList<DevAttrSimpleInfo>, roomName: String, index: Int = -1
        ) {
            context.startActivity(
                Intent(context, SceneDeviceServiceMp3PlayEditAct::class.java)
                    .putExtra(KEY_INFO, info)
                    .putExtra(KEY_PARAM_INFO, list)
                    .putExtra(KEY_ROOM_NAME, roomName)
                    .putExtra(KEY_INDEX, index)
            )
        }
    }

    private val mModel by lazy { getVM(SceneVM::class.java) }

    private val mInfo by lazy { intent.getSerializableExtra(KEY_INFO) as? SceneActionResultInfo }
    private val mRoomName by lazy { intent.getStringExtra(KEY_ROOM_NAME) }
    private val mIndex by lazy { intent.getIntExtra(KEY_INDEX, -1) }

    /**
     * Incremented just before each edit request and decremented on its success or error response;
     * gotoSceneDelayAct moves on only at zero.
     */
    private var mRequestEditServerNum = 0
    /**
     * Track index last saved to the server; -1 means the current track attribute did not point
     * into a known list.
     */
    private var mTrackNumLastValue = 0
    private val mParamInfoList = HashMap<String, DevAttrSimpleInfo>()
    /**
     * Slots are indexed by the play source value: 1 warning, 2 all, 3 background, 4 favourites.
     * Slot 0 is never filled by setMusicInfoList.
     */
    private val mMusicInfoList = arrayOfNulls<ArrayList<Mp3MusicInfo>>(5)
    /**
     * Assigned only when both the source and track attributes exist; the source picker and setData
     * read it only in that case.
     */
    private lateinit var mListTypeDataSpecsList: List<DevAttrDataSpecsInfo>
    /**
     * 50 volume and source 2 are the fallbacks when an attribute value is missing or not numeric.
     */
    private var mVolumeLastValue = 50
    private var mListTypeLastValue = 2

    /**
     * Current selections on screen; a track value of -1 means no track is chosen yet.
     */
    var mListTypeCurValue = 2
    var mTrackNumCurValue = 2

    override fun isImmersedStateBarNeeded(): Boolean = true

    override fun getLayoutId(): Int = R.layout.act_scene_device_service_music_edit


    fun sceneConditionSelect() {
        finish()
    }


    override fun onResume() {
        super.onResume()
        setBarColor()
    }

    override fun initData() {
        super.initData()
        (intent.getSerializableExtra(KEY_PARAM_INFO) as ArrayList<DevAttrSimpleInfo>?)?.let { list ->
            // 限制了音量、播放源、曲目编号的编辑操作
            list.forEach {
                val paramName = it.name
                // Other attributes are dropped. A repeated name overwrites the earlier entry in
                // the map.
                if (paramName == DevServiceConfig.MP3Volume2021.paramName || paramName == DevServiceConfig.MP3ListType.paramName || paramName == DevServiceConfig.MP3TrackNum.paramName) {
                    mParamInfoList[paramName] = it
                }
            }
        }

        if (isShowListTypeAndPlayName()) {   // 属性集中有两个属性 显示为 播放源名字
            // dataSpecsList is turned into a string and parsed with Gson into the options shown by
            // the source picker and matched in setData.
            mParamInfoList[DevServiceConfig.MP3ListType.paramName].apply { mListTypeDataSpecsList = GsonUtils.fromJson(this?.dataSpecsList.toString(), object : TypeToken<List<DevAttrDataSpecsInfo>>() {}.type) }
            // setData is not called here; the request callback calls it once the track lists it
            // reads are loaded.
            requestMusicList()
        } else {
            setData()
        }
    }

    // 支持编辑的是否有两个值呀
    private fun isShowListTypeAndPlayName(): Boolean {
        // Both attributes are needed because a track number only has meaning within a chosen
        // source's list.
        return mParamInfoList.containsKey(DevServiceConfig.MP3ListType.paramName) && mParamInfoList.containsKey(DevServiceConfig.MP3TrackNum.paramName)
    }

    override fun initView() {
        super.initView()
        tvTypeName.setText(R.string.str_scene_action_title)
        tvTypeTip.setText(R.string.str_scene_action_tip)
        tvTitle.setText(R.string.str_select_scene_action)
        tvName.text = mRoomName
        tvName1.text = mInfo?.deviceName ?: ""
        tvName2.text = mInfo?.productServiceName ?: ""
        tvServiceName.text = mInfo?.deviceServiceName ?: ""
        // Indicator shows the value as a whole number with a percent sign, e.g. 50 becomes "50%".
        rsbVolume.setIndicatorTextDecimalFormat("#")
        rsbVolume.setIndicatorTextStringFormat("%s%%")
    }

    override fun initViewListener() {
        super.initViewListener()
        tvListType.setClick {
            SimpleSelectFg(mListTypeDataSpecsList, "请选择播放源") { name, selectedPosition ->
                selectedPosition?.let {
                    // A non-numeric option value falls back to 2. The track is then cleared to -1,
                    // because track positions belong to the previous source's list.
                    mListTypeCurValue = mListTypeDataSpecsList[it].value?.toIntOrNull() ?: 2
                    tvListType.text = String.format("播放源：%s", name)
                    mTrackNumCurValue = -1
                    tvPlayName.text = "请选择曲目"
                }
            }.show(this)
        }

        tvPlayName.setClick {
            // The list is looked up by the current source value, so a source with no loaded list
            // shows the tip instead of a picker.
            val musicList = mMusicInfoList[mListTypeCurValue]
            if (musicList != null && musicList.size > 0) {
                SimpleSelectFg(musicList, "请选择曲目") { name, selectedPosition ->
                    selectedPosition?.let {
                        // The track number saved is the position in the chosen source's list.
                        mTrackNumCurValue = it
                        tvPlayName.text = String.format("曲目：%s", name)
                    }
                }.show(this)
            } else {
                SnackbarExtUtils.showTipView("当前选择播放源没有曲目可供选择")
            }
        }

        tvConfirm.setClick {
            // Confirm is blocked while the source and track pickers are shown but no track is
            // selected.
            if (isShowListTypeAndPlayName() && mTrackNumCurValue == -1) {
                SnackbarExtUtils.showTipView("请选择要播放的播放源或曲目")
                return@setClick
            }

            // The last argument is the type code read in requestEditServer: 2 track, 1 source, 0
            // volume. It tells that method which last value to update.
            if (isShowListTypeAndPlayName() && mTrackNumLastValue != mTrackNumCurValue) {
                mParamInfoList[DevServiceConfig.MP3TrackNum.paramName]?.id?.let {
                    mRequestEditServerNum++
                    requestEditServer(it, mTrackNumCurValue, 2)
                }
            }
            if (mListTypeLastValue != mListTypeCurValue) {
                mParamInfoList[DevServiceConfig.MP3ListType.paramName]?.id?.let {
                    mRequestEditServerNum++
                    requestEditServer(it, mListTypeCurValue, 1)
                }
            }
            // The slider's float progress is rounded, e.g. 49.6 becomes 50, before comparing with
            // the saved volume.
            val newVolumeValue = rsbVolume.leftSeekBar.progress.roundToInt()
            if (newVolumeValue != mVolumeLastValue) {
                mParamInfoList[DevServiceConfig.MP3Volume2021.paramName]?.id?.let {
                    mRequestEditServerNum++
                    requestEditServer(it, newVolumeValue, 0)
                }
            }

            // If nothing changed, the count is zero and this navigates now; otherwise it does
            // nothing and the last response navigates.
            gotoSceneDelayAct()
        }
    }

    private fun setData() {
        mVolumeLastValue = mParamInfoList[DevServiceConfig.MP3Volume2021.paramName]?.value?.toIntOrNull() ?: 50
        rsbVolume.setProgress(mVolumeLastValue.toFloat())

        if (isShowListTypeAndPlayName()) {
            tvListType.isVisible = true
            tvPlayName.isVisible = true

            // Current and last values start equal, so an untouched source sends no request.
            mListTypeLastValue = mParamInfoList[DevServiceConfig.MP3ListType.paramName]?.value?.toIntOrNull() ?: 2
            mListTypeCurValue = mListTypeLastValue
            tvListType.tag = mListTypeLastValue
            for (item in mListTypeDataSpecsList) {
                // Options are matched by comparing strings; if none matches, the label keeps its
                // layout text.
                if (item.value == mListTypeLastValue.toString()) tvListType.text = String.format("播放源：%s", item.name)
            }
            // 播放源下的曲目选择
            val selectIndex = mParamInfoList[DevServiceConfig.MP3TrackNum.paramName]?.value?.toIntOrNull() ?: 0
            // Example: source 2 with track value 3 shows the fourth entry of the all-tracks list,
            // if that list has at least four items.
            val musicList = mMusicInfoList[mListTypeLastValue]
            if (musicList != null && selectIndex in musicList.indices) {
                tvPlayName.text = String.format("曲目：%s", musicList[selectIndex].trackName)
                mTrackNumLastValue = selectIndex
                mTrackNumCurValue = selectIndex
            } else {
                // A missing list or an out-of-range index sets both track values to -1, so the
                // user must pick a track before confirming.
                tvPlayName.text = "请选择曲目"
                mTrackNumLastValue = -1
                mTrackNumCurValue = -1
            }
        }
    }

    private fun requestEditServer(paramId: String, value: Int, type: Int) {
        // Each request gets its own observer tied to this activity's lifecycle.
        mModel.editDevServiceParam(paramId, value.toString()).observe(this, {
            when (it?.status) {
                Status.SUCCESS -> {
                    // On success the last value is updated, so pressing confirm again does not
                    // resend an edit that already succeeded.
                    val remaining = --mRequestEditServerNum
                    when (type) {
                        1 -> mListTypeLastValue = value
                        0 -> mVolumeLastValue = value
                        2 -> mTrackNumLastValue = value
                    }
                    if (remaining == 0) {
                        gotoSceneDelayAct()
                        dismissLoading()
                    }
                }
                // A failed edit still lowers the count, so navigation goes ahead once every
                // request has answered, even if some failed.
                Status.ERROR -> {
                    SnackbarExtUtils.showTipView(it?.message.toString())
                    if (--mRequestEditServerNum == 0) {
                        gotoSceneDelayAct()
                        dismissLoading()
                    }
                }
                Status.LOADING -> showLoading()
                else -> {}
            }
        })
    }

    private fun requestMusicList() {
        mInfo?.deviceId?.let {
            // setData runs on error too, so the screen is still filled; with no lists loaded, it
            // shows the prompt to choose a track.
            mModel.queryDeviceAttr(it).observe(this, {
                when (it.status) {
                    Status.SUCCESS -> {
                        setMusicInfoList(it.data)
                        setData()
                        dismissLoading()
                    }
                    Status.ERROR -> {
                        SnackbarExtUtils.showTipView(it.message.toString())
                        setData()
                        dismissLoading()
                    }
                    Status.LOADING -> showLoading()
                }
            })
        }
    }

    /**
     * Each known attribute key fills the slot matching its play source value; other keys are
     * ignored.
     */
    private fun setMusicInfoList(data: DeviceAttrBean?) {
        data?.forEach {
            when (it.deviceAttrKey) {
                "BackgroudTrackList" -> { //背景音乐
                    mMusicInfoList[3] = parseMusicInfo(it.deviceAttrValue)
                }
                "CollectTrackList" -> { //收藏
                    mMusicInfoList[4] = parseMusicInfo(it.deviceAttrValue)
                }
                "WarnTrackList" -> { //警报音乐
                    mMusicInfoList[1] = parseMusicInfo(it.deviceAttrValue)
                }
                "TotalTrackList" -> { //所有音乐
                    mMusicInfoList[2] = parseMusicInfo(it.deviceAttrValue)
                }
            }
        }
    }

    private fun parseMusicInfo(json: String): ArrayList<Mp3MusicInfo> {
        return GsonUtils.fromJson(json, object : TypeToken<ArrayList<Mp3MusicInfo>>() {}.type)
    }

    // 跳转到设置场景延迟页面
    private fun gotoSceneDelayAct() {
        // Missing action info only shows an error. A nonzero count falls through with no action,
        // leaving the next response to call again.
        when {
            mInfo == null -> {
                SnackbarExtUtils.showTipView(R.string.str_data_error)
            }
            mRequestEditServerNum == 0 -> {
                SceneActionDelayAct.start(this, mInfo!!, mIndex)
            }
        }
    }

}

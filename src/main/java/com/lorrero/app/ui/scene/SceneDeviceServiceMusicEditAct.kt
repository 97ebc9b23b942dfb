/*
 * Lets the user choose a volume for a device service inside a scene action, then moves on to the
 * delay step. start puts the action info, parameter info, room name and index into the intent, and
 * lazy properties read them back. initView fills in the labels and places the slider at the stored
 * value. On confirm, an unchanged volume skips saving; a changed one is sent through the view
 * model's editDevServiceParam, and the screen only continues once that succeeds. Either path hands
 * the action and index to SceneActionDelayAct.
 */
package com.lorrero.app.ui.scene

import android.content.Context
import android.content.Intent

import cn.calterix.base.data.model.scene.DevAttrSimpleInfo
import cn.calterix.base.data.model.scene.SceneActionResultInfo
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.setClick

import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct

import kotlinx.android.synthetic.main.act_scene_device_service_music_edit.*

import kotlin.math.roundToInt

class SceneDeviceServiceMusicEditAct : BaseAct() {
    companion object {
        private const val KEY_INFO = "INFO"
        private const val KEY_PARAM_INFO = "PARAM_INFO"
        private const val KEY_ROOM_NAME = "ROOM_NAME"
        private const val KEY_INDEX = "INDEX"

        /**
         * index defaults to -1. That is also mIndex's fallback when the extra is missing, and the
         * value is passed unchanged to SceneActionDelayAct.
         */
        @JvmStatic
        fun start(
            context: Context,
            info: SceneActionResultInfo,
            paramInfo: DevAttrSimpleInfo,
            roomName: String,
            index: Int = -1
        ) {
            context.startActivity(
                Intent(context, SceneDeviceServiceMusicEditAct::class.java)
                    .putExtra(KEY_INFO, info)
                    .putExtra(KEY_PARAM_INFO, paramInfo)
                    .putExtra(KEY_ROOM_NAME, roomName)
                    .putExtra(KEY_INDEX, index)
            )
        }
    }

    private val mModel by lazy {
        getVM(SceneVM::class.java)
    }

    /**
     * Null when the extra is absent or is not a SceneActionResultInfo; in that case
     * gotoSceneDelayAct shows a data error instead of moving on.
     */
    private val mInfo by lazy {
        intent.getSerializableExtra(KEY_INFO) as? SceneActionResultInfo
    }

    private val mRoomName by lazy {
        intent.getStringExtra(KEY_ROOM_NAME)
    }

    private val mIndex by lazy {
        intent.getIntExtra(KEY_INDEX, -1)
    }

    private val mParamInfo by lazy {
        intent.getSerializableExtra(KEY_PARAM_INFO) as? DevAttrSimpleInfo
    }

    override fun getLayoutId() = R.layout.act_scene_device_service_music_edit

    override fun isImmersedStateBarNeeded() = true

    override fun onResume() {
        super.onResume()
        setBarColor()
    }

    override fun initView() {
        super.initView()
        tvTypeName.setText(R.string.str_scene_action_title)
        tvTypeTip.setText(R.string.str_scene_action_tip)
        tvTitle.setText(R.string.str_select_scene_action)
        tvName.text = mRoomName
        tvName1.text = mInfo?.deviceName ?: ""
        tvName2.text = mInfo?.productServiceName ?: ""
        tvServiceName.text = "${mInfo?.deviceServiceName}\n音量调节"

        rsbVolume.setIndicatorTextDecimalFormat("#")
        rsbVolume.setIndicatorTextStringFormat("%s%%")
        // Slider runs 0 to 100, so the max label is set to 100% to match.
        rsbVolume.setRange(0f, 100f)
        tvMax.text = "100%"
        // A stored value of "70" starts the slider at 70; a missing or non-numeric value falls
        // back to 50.
        mLastValue = mParamInfo?.value?.toIntOrNull() ?: 50
        rsbVolume.setProgress(mLastValue.toFloat())
    }

    /**
     * Holds the volume last loaded or saved. Its initializer runs at construction, before initView
     * overwrites it.
     */
    private var mLastValue = 50

    override fun initViewListener() {
        super.initViewListener()
        tvConfirm.setClick {
            // Progress is rounded before it is compared and sent, so 42.6 becomes 43.
            val volume = rsbVolume.leftSeekBar.progress.roundToInt()
            if (volume == mLastValue) {
                gotoSceneDelayAct()
                return@setClick
            }
            // Only a changed volume needs the parameter id; without it a tip is shown and nothing
            // is saved.
            val att = mParamInfo ?: return@setClick SnackbarExtUtils.showTipView("该设备服务无法调节音量")
            mModel.editDevServiceParam(
                att.id,
                volume.toString()
            ).observe(this) {
                when (it?.status) {
                    Status.SUCCESS -> {
                        // Recording the saved volume makes a later confirm at the same value skip
                        // the request.
                        mLastValue = volume
                        gotoSceneDelayAct()
                        dismissLoading()
                    }
                    Status.ERROR -> {
                        SnackbarExtUtils.showTipView(it.message.toString())
                        dismissLoading()
                    }
                    Status.LOADING -> {
                        showLoading()
                    }
                    else -> {
                    }
                }
            }
        }
    }

    private fun gotoSceneDelayAct() {
        mInfo ?: return SnackbarExtUtils.showTipView(R.string.str_data_error)
        SceneActionDelayAct.start(this, mInfo!!, mIndex)
    }

    /**
     * Closes this screen without saving anything.
     */
    fun sceneConditionSelect() {
        finish()
    }
}

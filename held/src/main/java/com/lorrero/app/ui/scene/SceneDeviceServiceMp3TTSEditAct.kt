package com.lorrero.app.ui.scene

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.TextView

import cn.calterix.base.data.model.scene.DevAttrSimpleInfo
import cn.calterix.base.data.model.scene.SceneActionResultInfo
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.setClick

import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct

/**
 * 设备服务->scene
 * 设备播报
 */
class SceneDeviceServiceMp3TTSEditAct : BaseAct() {
    companion object {
        @JvmStatic
        fun start(
            context: Context, info: SceneActionResultInfo,
            paramInfo: DevAttrSimpleInfo, roomName: String, index: Int = -1
        ) {
            context.startActivity(
                Intent(context,
                    SceneDeviceServiceMp3TTSEditAct::class.java).putExtra("INFO", info)
                    .putExtra("PARAM_INFO", paramInfo)
                    .putExtra("ROOM_NAME", roomName)
                    .putExtra("INDEX", index)
            )
        }
    }

    private val mModel by lazy { getVM(SceneVM::class.java) }

    private val mInfo by lazy {
        // The cast gives null when the extra is missing or of another type, and gotoSceneDelayAct
        // then reports a data error.
        intent.getSerializableExtra("INFO") as? SceneActionResultInfo
    }

    private val mRoomName by lazy {
        intent.getStringExtra("ROOM_NAME")
    }

    private val mIndex by lazy {
        // Uses the same -1 default that start() gives when no index is passed.
        intent.getIntExtra("INDEX", -1)
    }

    private val mParamInfo by lazy {
        intent.getSerializableExtra("PARAM_INFO") as? DevAttrSimpleInfo
    }

    private var mLastValue = ""

    override fun onResume() {
        super.onResume()
        setBarColor()
    }

    override fun getLayoutId() = R.layout.act_scene_device_service_mp3_tts_edit

    override fun isImmersedStateBarNeeded() = true

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tvTypeName)
            .setText(R.string.str_scene_action_title)
        findViewById<TextView>(R.id.tvTypeTip)
            .setText(R.string.str_scene_action_tip)
        findViewById<TextView>(R.id.tvTitle)
            .setText(R.string.str_select_scene_action)
        findViewById<TextView>(R.id.tvName).text = mRoomName
        findViewById<TextView>(R.id.tvName1).text = mInfo?.deviceName ?: ""
        findViewById<TextView>(R.id.tvName2).text = mInfo?.productServiceName ?: ""
        findViewById<TextView>(R.id.tvServiceName).text =
            "${mInfo?.deviceServiceName}\n播报内容"
        mLastValue = mParamInfo?.value ?: ""
        findViewById<EditText>(R.id.etTTSContent).setText(mLastValue)
    }

    override fun initViewListener() {
        super.initViewListener()
        findViewById<TextView>(R.id.tvConfirm).setClick {
            val content = findViewById<EditText>(R.id.etTTSContent).text.toString()
            // An empty field shows its own hint as the tip and stops here.
            if (content.isEmpty()) {
                SnackbarExtUtils.showTipView(findViewById<EditText>(R.id.etTTSContent).hint.toString())
                return@setClick
            }
            // Unchanged text skips the edit request and goes straight to the delay screen. Because
            // mLastValue is updated on success, confirming again after coming back from that
            // screen sends nothing.
            if (content == mLastValue) {
                //进入选择延时
                gotoSceneDelayAct()
                return@setClick
            }
            // Checked only after the unchanged case, so unchanged text moves on to the delay
            // screen even when no parameter info was passed.
            val param = mParamInfo
            if (param == null) {
                SnackbarExtUtils.showTipView("该设备服务无法修改播报内容")
                return@setClick
            }
            // The observer runs once per status. LOADING shows the spinner, SUCCESS and ERROR
            // dismiss it, and a null status does nothing.
            mModel.editDevServiceParam(param.id, content).observe(this) {
                when (it?.status) {
                    Status.SUCCESS -> {
                        // Recorded before navigating so a repeated confirm with the same text
                        // skips the request.
                        mLastValue = content
                        //进入选择延时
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
                    else -> {}
                }
            }
        }
    }

    /**
     * @description 进入选择延时
     */
    private fun gotoSceneDelayAct() {
        if (mInfo == null) {
            SnackbarExtUtils.showTipView(R.string.str_data_error)
            return
        }
        //进入选择延时页面
        SceneActionDelayAct.start(this, mInfo!!, mIndex)
    }

    /**
     * @description 关闭当前页面
     */
    fun sceneConditionSelect() {
        finish()
    }

}

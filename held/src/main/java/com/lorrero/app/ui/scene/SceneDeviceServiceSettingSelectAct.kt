package com.lorrero.app.ui.scene

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.scene.DevAttrSimpleInfo
import cn.calterix.base.data.model.scene.SceneActionResultInfo
import cn.calterix.base.data.model.scene.SceneDeviceServiceInfo
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.getVisibility
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import java.io.Serializable
import java.util.ArrayList

/**
 * @Description: 场景 - 设备【筛选子项】- 服务设置选择
 */
class SceneDeviceServiceSettingSelectAct : BaseAct() {

    companion object {
        private const val KEY_TYPE = "type"                                 // 0触发条件 2动作 其他状态条件
        private const val KEY_INFO = "INFO"
        private const val KEY_ROOM_NAME = "ROOM_NAME"
        private const val KEY_DEVICE_NAME = "DEVICE_NAME"
        private const val KEY_DEVICE_ID = "DEVICE_ID"
        private const val KEY_INDEX = "INDEX"

        @JvmStatic
        fun start(
            context: Context,
            type: Int,
            info: SceneDeviceServiceInfo,
            roomName: String,
            deviceName: String,
            deviceId: String,
            index: Int = -1
        ) {
            val intent = Intent(context, SceneDeviceServiceSettingSelectAct::class.java)
                .putExtra(KEY_TYPE, type)
                .putExtra(KEY_INFO, info as Serializable)
                .putExtra(KEY_DEVICE_ID, deviceId)
                .putExtra(KEY_DEVICE_NAME, deviceName)
                .putExtra(KEY_ROOM_NAME, roomName)
                .putExtra(KEY_INDEX, index)
            context.startActivity(intent)
        }
    }

    private val mModel by lazy { getVM(SceneVM::class.java) }
    /**
     * as? yields null when the extra is absent or of another type, so every later use of mInfo
     * goes through ?. and falls back.
     */
    private val mInfo by lazy { intent.getSerializableExtra(KEY_INFO) as? SceneDeviceServiceInfo }
    private val mRoomName by lazy { intent.getStringExtra(KEY_ROOM_NAME) }          // 房间名
    private val mDeviceId by lazy { intent.getStringExtra(KEY_DEVICE_ID) }          // 设备ID
    private val mDeviceName by lazy { intent.getStringExtra(KEY_DEVICE_NAME) }      // 设备名
    /**
     * A missing type reads as 0, so the page shows trigger-condition titles.
     */
    private val mType by lazy { intent.getIntExtra(KEY_TYPE, 0) }                       // 0：触发条件 / 2：动作 / 其他：状态条件
    /**
     * -1 matches the default of start() and is passed on unchanged to every edit and delay page.
     */
    private val mIndex by lazy { intent.getIntExtra(KEY_INDEX, -1) }                       // 选择的动作index

    // adapter
    private val mAdapter by lazy { SceneDeviceServiceSettingAdapter() }

    override fun onResume() {
        super.onResume()
        setBarColor()
    }

    override fun initView() {
        super.initView()

        // 2 is action and 0 is trigger; any other value is a state condition, which shares the
        // trigger tip text.
        if (mType == 2) {
            findViewById<TextView>(R.id.tvTypeName).setText(R.string.str_scene_action_title)                // 动作
            findViewById<TextView>(R.id.tvTypeTip).setText(R.string.str_scene_action_tip)                   // 动作
            findViewById<TextView>(R.id.tvTitle).setText(R.string.str_select_scene_action)
        } else {
            if (mType == 0) {
                findViewById<TextView>(R.id.tvTypeName).setText(R.string.str_scene_trigger_title)           // 触发条件
            } else {
                findViewById<TextView>(R.id.tvTypeName).setText(R.string.str_scene_condition_title) // 状态条件
            }
            findViewById<TextView>(R.id.tvTypeTip).setText(R.string.str_scene_trigger_tip)
            findViewById<TextView>(R.id.tvTitle).setText(R.string.str_select_scene_condition)
        }

        findViewById<TextView>(R.id.tvName).text = mRoomName                 // 房间名
        findViewById<TextView>(R.id.tvName1).text = mDeviceName              // 设备名
        findViewById<TextView>(R.id.tvName2).text = mInfo?.serviceName ?: "" // 服务名
        // The argument is true only when serviceName is null or empty; tvName2 still receives ""
        // in that case from the line above.
        findViewById<TextView>(R.id.tvName2).visibility = getVisibility(!(mInfo?.serviceName?.isNotEmpty() == true))

        // 初始化 列表
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv).adapter = mAdapter

        // 列表 - 选择项
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val temp = SceneActionResultInfo().apply {
                actionType = "3"
                deviceId = mDeviceId                // 设备ID
                deviceName = mDeviceName            // 设备名
                // serviceIdentifier falls back to "" and is never null, while productServiceName
                // may stay null.
                serviceIdentifier = mInfo?.identifier ?: ""     // 产品服务identifier
                productServiceName = mInfo?.serviceName         // 产品服务名
                // position indexes mAdapter.data, which is replaced on every SUCCESS from
                // getServiceSetting.
                deviceServiceId = mAdapter.data[position].id               // 服务设置 ID
                deviceServiceName = mAdapter.data[position].serviceName     // 服务设置 名称
            }

            // A null identifier or any unlisted service lands in else and goes to the delay page;
            // only these three configs fetch service detail first.
            when (mInfo?.identifier) {
                DevServiceConfig.MP3Volume.identifier -> {              // 【点播类】- 主页 - 跳转详情
                    getDevServiceDetailInfo(temp, DevServiceConfig.MP3Volume)
                }
                DevServiceConfig.MP3TTS.identifier -> {                 // 【点播类】- TTS合成播放
                    getDevServiceDetailInfo(temp, DevServiceConfig.MP3TTS)
                }
                DevServiceConfig.MP3Volume2021.identifier -> {          // 【点播类】- 2021接口 - 主页 - 跳转详情
                    getDevServiceDetailInfo(temp, DevServiceConfig.MP3Volume2021)
                }
                else -> {
                    gotoDelayAct(temp)
                }

            }
        }
    }

    private fun gotoDelayAct(temp: SceneActionResultInfo) {
        SceneActionDelayAct.start(this, temp, mIndex)
    }

    override fun setupObserver() {
        super.setupObserver()

        // 数据
        mModel.getServiceSetting(mInfo?.id ?: "", mDeviceId).observe(this) {
            // A null resource matches no branch, so the loading state is left as it is.
            when (it?.status) {
                Status.SUCCESS -> {                         // 列表
                    val data = it?.data?.rows
                    mAdapter.setList(data)
                    dismissLoading()
                }
                Status.ERROR -> {
                    SnackbarExtUtils.showTipView("${it.message}")
                    dismissLoading()
                }
                Status.LOADING -> showLoading()
                else -> {}
            }
        }
    }

    /**
     *  点播服务： 【设备】 - 音频点播(主页)
     *  通过 deviceServiceId 查询服务详情，没有 deviceServiceId 时直接跳转延时页面
     */
    private fun getDevServiceDetailInfo(rule: SceneActionResultInfo, type: DevServiceConfig) {
        // Without a deviceServiceId no detail request is made; the rule goes straight to the delay
        // page as an ordinary service would.
        val detail = rule.deviceServiceId ?: run {
            gotoDelayAct(rule)
            return
        }

        mModel.getServiceSettingDetail(detail).observe(this) {
            when (it?.status) {
                Status.LOADING -> showLoading()
                Status.SUCCESS -> {
                    val data = it?.data

                    // A null serviceParamList opens no page at all; only the loading dialog is
                    // closed.
                    data?.serviceParamList?.let { getDevServiceParamInfo(it, rule, type) }

                    dismissLoading()
                }
                Status.ERROR -> {
                    SnackbarExtUtils.showTipView("${it.message}")
                    dismissLoading()
                }
                else -> {}
            }
        }
    }

    /**
     * 点播类
     * 根据不同的 命令，跳转至不同的编辑页面
     */
    private fun getDevServiceParamInfo(
        list: ArrayList<DevAttrSimpleInfo>,
        rule: SceneActionResultInfo,
        type: DevServiceConfig
    ) {
        // The 2021 variant takes the whole parameter list, so it skips the identifier/name
        // matching below.
        if (type == DevServiceConfig.MP3Volume2021) {
            SceneDeviceServiceMp3PlayEditAct.start(this,
                rule, list, mRoomName, mIndex)
            return
        }

        /**
         * 跳转至Act
         */
        val goServiceEdit: (param: DevAttrSimpleInfo) -> Unit = {
            when (type) {
                // Only MP3Volume and MP3TTS reach here, since MP3Volume2021 returned earlier; any
                // other config opens nothing.
                DevServiceConfig.MP3Volume ->       /* 音量设置 */ SceneDeviceServiceMusicEditAct.start(this,
                    rule, it, mRoomName, mIndex)
                DevServiceConfig.MP3TTS ->          /* TTS播报 */ SceneDeviceServiceMp3TTSEditAct.start(this,
                    rule, it, mRoomName, mIndex)
                else -> {}
            }
        }

        /**
         * params 匹配
         * 1. identifier
         * 2. name
         */
        list.forEach {
            // Identifier matches are tried across the whole list before any name match, so a later
            // identifier match beats an earlier name match. The first hit opens exactly one page
            // and returns.
            if (it.identifier == type.paramIdentifier) {
                // 1. identifier
                goServiceEdit(it)
                return
            }
        }
        list.forEach {
            if (it.name == type.paramName) {
                // 2. name
                goServiceEdit(it)
                return
            }
        }

        // 以上都没有
        LogUtils.eTag("SceneDeviceServiceSettingSelectAct", "设备-音乐点播-服务详情没有音量属性")
        // Neither match found: fall back to the delay page so the selection is not lost.
        gotoDelayAct(rule)
    }

    fun sceneConditionSelect() {
        finish()
    }

    override fun getLayoutId(): Int = R.layout.act_scene_device_sub_select

    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }
}

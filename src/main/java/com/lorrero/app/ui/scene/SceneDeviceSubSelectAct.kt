/*
 * Shows the attributes, events and services of one scene device so the user can pick a trigger,
 * condition or action from them. start() packs the device, room name, type and index into the
 * intent, and the lazy fields read them back. setupObserver() fills the list according to the
 * type. A tap is routed by the item's class: a service opens the service setting screen, an event
 * is saved through SceneManager.setRule, and an attribute first fetches the device's attribute
 * specs and then opens the attribute selection screen. A bus post on the shared tag closes this
 * screen once a selection is made.
 */
package com.lorrero.app.ui.scene

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import cn.calterix.base.data.model.scene.DevAttrDataSpecsInfo
import cn.calterix.base.data.model.scene.SceneDeviceAttrInfo
import cn.calterix.base.data.model.scene.SceneDeviceEventInfo
import cn.calterix.base.data.model.scene.SceneDeviceInfo
import cn.calterix.base.data.model.scene.SceneDeviceServiceInfo
import cn.calterix.base.data.model.scene.SceneDeviceSubInfo
import cn.calterix.base.data.model.scene.SceneTriggerRuleInfo

import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.GsonUtils
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct

import kotlinx.android.synthetic.main.act_scene_device_sub_select.*

class SceneDeviceSubSelectAct:BaseAct() {

    // View model handed to DevAttrManager when attribute specs are fetched.
    private val mModel by lazy { getVM(SceneVM::class.java) }

    // Null if the extra is missing or is not a SceneDeviceInfo; the list then stays empty and
    // names fall back to defaults.
    private val mInfo by lazy { intent.getSerializableExtra(KEY_INFO) as? SceneDeviceInfo }
    private val mRoomName by lazy { intent.getStringExtra(KEY_ROOM_NAME) }
    private val mType by lazy { intent.getIntExtra(KEY_TYPE,0) }
    // Slot handed to SceneManager.setRule and to the attribute screen; it is -1 when the caller
    // gave none.
    private val mIndex by lazy { intent.getIntExtra(KEY_INDEX,-1) }
    private val mAdapter by lazy { SceneDeviceSubAdapter() }

    override fun onResume() {
        super.onResume()
        // Applied on every resume, not only at creation, so the bar colour is restored when
        // returning from a child screen.
        setBarColor()
    }

    override fun initView() {
        super.initView()
        //config
        // type 2 = action, 0 = trigger, otherwise condition
        if (mType == 2) {
            tvTypeName.setText(R.string.str_scene_action_title)
            tvTypeTip.setText(R.string.str_scene_action_tip)
            tvTitle.setText(R.string.str_select_scene_action)
        } else {
            if (mType == 0) {
                tvTypeName.setText(R.string.str_scene_trigger_title)
            } else {
                tvTypeName.setText(R.string.str_scene_condition_title)
            }
            tvTypeTip.setText(R.string.str_scene_trigger_tip)
            tvTitle.setText(R.string.str_select_scene_condition)
        }
        //info
        tvName.text = mRoomName

        tvName1.text = mInfo?.nameStr ?: ""

        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = mAdapter
        // The item's class decides the next step, and items of any other class do nothing.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val info = mAdapter.data[position]
            if (info is SceneDeviceServiceInfo) {
                val deviceName = mInfo?.nameStr ?: ""
                val deviceId = mInfo?.id ?: ""
                SceneDeviceServiceSettingSelectAct.start(this, mType, info, mRoomName, deviceName,deviceId)
            } else if (info is SceneDeviceEventInfo) {
                // The event rule carries only the device id and the event identifier and name.
                val info1 = SceneTriggerRuleInfo("3")
                info1.deviceId = mInfo?.id ?: ""
                info1.eventName = info.identifier
                info1.eventNameStr = info.name
                SceneManager.setRule(mIndex,info1)
                // The tag matches sceneConditionSelect, so other open instances listening on it
                // close as well.
                BusUtils.post("event_app_scene_condition_select")
                finish()
            } else if (info is SceneDeviceAttrInfo) {
                getDevAttr(info)
            }
        }
    }

    override fun setupObserver() {
        super.setupObserver()
        // Attributes are always listed, events only for triggers and services only for actions.
        // For example, type 1 with three attributes and two events shows only the three
        // attributes.
        val list = mutableListOf<SceneDeviceSubInfo>()
        mInfo?.let {
            list.addAll(it.deviceAttrList ?: emptyList())
            if (mType == 0) {
                list.addAll(it.eventList ?: emptyList())
            }
            if (mType == 2) {
                list.addAll(it.productServiceList ?: emptyList())
            }
        }
        mAdapter.setList(list)
    }

    private fun goDefaultDevAttrEditAct(info:SceneDeviceAttrInfo){
        // Fixed fallback name used when there is no device info.
        val deviceName = mInfo?.nameStr ?: "设备"
        // Both spec arguments are null because no attribute data was fetched.
        SceneDeviceAttrSelectionAct.start(this, mType,info, mRoomName, deviceName, mIndex, devAttrDataSpecsList = null,devAttrDataSpecs = null,)
    }

    private fun getDevAttr(info: SceneDeviceAttrInfo) {
        // With no device id the fetch is skipped and the plain selection screen opens at once.
        val deviceId = mInfo?.id ?: run {
            goDefaultDevAttrEditAct(info)
            return
        }
        // The first entry whose deviceAttrKey equals info.key opens the screen and the labelled
        // return stops the loop; a null list or no match falls through to the default screen.
        DevAttrManager.getDevAttrList(mModel, this, deviceId){ t ->
            t?.forEach { innerData ->
                if (info.key == innerData.deviceAttrKey) {
                    var devAttrDataTypeSpecs = try {
                        // The spec field may be a String or another object; non-strings are
                        // serialised to JSON first, and a parse failure leaves the spec null while
                        // the screen still opens.
                        val gson = innerData.dataSpecsString as? String ?: GsonUtils.toJson(innerData.dataSpecsString)
                        GsonUtils.fromJson(gson, DevAttrDataSpecsInfo::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    val devDataSpecsList = innerData.dataSpecsList?.toTypedArray()
                    val deviceName = mInfo?.nameStr ?: "设备"
                    SceneDeviceAttrSelectionAct.start(this, mType, info, mRoomName, deviceName, mIndex, devDataSpecsList, devAttrDataTypeSpecs)
                    return@getDevAttrList
                }
            }
            goDefaultDevAttrEditAct(info)
        }
    }

    // Registered through BusUtils; it fires on the tag posted after an event rule is saved.
    @BusUtils.Bus(tag = "event_app_scene_condition_select")
    fun sceneConditionSelect(){
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.act_scene_device_sub_select
    }

    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }

    companion object {
        private const val KEY_INFO = "INFO"
        private const val KEY_ROOM_NAME = "ROOM_NAME"
        private const val KEY_TYPE = "type"
        private const val KEY_INDEX = "INDEX"

        /**
         * index defaults to -1, so callers without a rule slot may omit it.
         */
        @JvmStatic
        fun start(
            context: Context,
            type: Int,
            info: SceneDeviceInfo,
            roomName: String,
            index:Int = -1
        ) {
            val intent = Intent(context, SceneDeviceSubSelectAct::class.java)
                .putExtra(KEY_TYPE, type)
                .putExtra(KEY_INFO,info)
                .putExtra(KEY_ROOM_NAME,roomName)
                .putExtra(KEY_INDEX,index)
            context.startActivity(intent)
        }
    }


}

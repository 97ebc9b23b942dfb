/*
 * This activity shows a device attribute's allowed values as a single-choice list and turns the
 * chosen value into a scene trigger, condition or action, depending on the type passed in the
 * intent. The companion `start` opens this screen only when it gets a non-empty spec list;
 * otherwise it opens `SceneDeviceAttrEditAct` with the same extras. For triggers and conditions,
 * the rule is stored through `SceneManager.setRule` at the given index. A bus event is then
 * posted, and this screen finishes. Actions are handed on to `SceneActionDelayAct` instead.
 */
package com.lorrero.app.ui.scene

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import cn.calterix.base.data.model.scene.DevAttrDataSpecsInfo
import cn.calterix.base.data.model.scene.SceneActionResultInfo
import cn.calterix.base.data.model.scene.SceneConditionInfo
import cn.calterix.base.data.model.scene.SceneDeviceAttrInfo
import cn.calterix.base.data.model.scene.SceneTriggerRuleInfo
import cn.calterix.base.utils.setClick

import com.blankj.utilcode.util.BusUtils
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct

import kotlinx.android.synthetic.main.act_scene_device_attr_select.*

class SceneDeviceAttrSelectionAct : BaseAct() {
    private val mInfo by lazy { intent.getSerializableExtra(KEY_INFO) as? SceneDeviceAttrInfo }
    private val mRoomName by lazy { intent.getStringExtra(KEY_ROOM_NAME) }
    private val mDeviceName by lazy { intent.getStringExtra(KEY_DEVICE_NAME) }

    private val mType by lazy { intent.getIntExtra(KEY_TYPE, 0) }
    // Accepts the extra only if it is an array whose first element is a `DevAttrDataSpecsInfo`. A
    // missing extra, an empty array or any other type yields an empty array, so the list shows
    // nothing.
    private val mData: Array<DevAttrDataSpecsInfo> by lazy {
        when (val data = intent.getSerializableExtra(KEY_LIST)) {
            null -> emptyArray()
            is Array<*> -> {
                if (data.isNotEmpty() && data[0] is DevAttrDataSpecsInfo) {
                    @Suppress("UNCHECKED_CAST")
                    data as Array<DevAttrDataSpecsInfo>
                } else {
                    emptyArray()
                }
            }
            else -> emptyArray()
        }
    }

    private val mAdapter by lazy { SceneAttrSelectAdapter() }

    // Defaults to -1 when absent. It is passed unchanged to `SceneManager.setRule` and
    // `SceneActionDelayAct.start`.
    private val mIndex by lazy { intent.getIntExtra(KEY_INDEX, -1) }

    override fun onResume() {
        super.onResume()
        setBarColor()
    }

    override fun initView() {
        super.initView()
        // Type 2 means action and 0 means trigger. Any other value gets the condition title, but
        // it shares the trigger tip.
        if (mType == 2) {
            tvTypeName.setText(R.string.str_scene_action_title)
            tvTypeTip.setText(R.string.str_scene_action_tip)
        } else {
            if (mType == 0) {
                tvTypeName.setText(R.string.str_scene_trigger_title)
            }else{
                tvTypeName.setText(R.string.str_scene_condition_title)
            }
            tvTypeTip.setText(R.string.str_scene_trigger_tip)
        }
        tvName.text = mRoomName
        tvName1.text = mDeviceName
        tvName2.text = mInfo?.name ?: "属性"
        rvAttrSelection.layoutManager = LinearLayoutManager(this)
        rvAttrSelection.adapter = mAdapter
        rvAttrSelection.setHasFixedSize(true)
        rvAttrSelection.isFocusableInTouchMode = false
        // Both the new and the old row are refreshed, so the previous highlight is redrawn as
        // unselected. Tapping the row that is already selected changes nothing.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (mAdapter.selected != position) {
                val old = mAdapter.selected
                mAdapter.selected = position
                mAdapter.notifyItemChanged(position)
                mAdapter.notifyItemChanged(old)
            }
        }
        mAdapter.data.clear()
        // Preselects the row whose value equals the current attribute value. If several match, the
        // last one wins. For example, with values "0", "1", "1" and a current value of "1", index
        // 2 is selected.
        mData.forEachIndexed { index, attr ->
            if (attr.value == mInfo?.value) {
                mAdapter.selected = index
            }
        }
        mAdapter.data.addAll(mData)
        // Posted so that the scroll runs after the RecyclerView has laid out the rows just added.
        rvAttrSelection.post {
            rvAttrSelection.scrollToPosition(mAdapter.selected)
        }
    }

    override fun initViewListener() {
        super.initViewListener()
        tvConfirm.setClick {
            buildRuleAndAddToInfo()
        }
    }

    private fun buildRuleAndAddToInfo() {
        if (mInfo != null) {
            // Nothing happens if `mInfo` is null or if the type is not 0, 1 or 2.
            when(mType){
                0->{
                    toAddTriggerInfo(mInfo!!)
                }
                1->{
                    toAddConditionInfo(mInfo!!)
                }
                2->{
                    toAddActionInfo(mInfo!!)
                }
            }
        }
    }

    private fun toAddActionInfo(attr: SceneDeviceAttrInfo) {
        val item = SceneActionResultInfo().also {
            it.actionType = "1"
            it.deviceId = attr.deviceId
            it.deviceAttrKey = attr.key
            // Takes the value of whichever row is highlighted when confirm is pressed.
            it.deviceAttrValue = getTargetAttrValue()
            it.deviceAttrName = attr.name
            it.deviceName = mDeviceName
        }
        SceneActionDelayAct.start(this, item, mIndex)
    }

    private fun toAddTriggerInfo(attr: SceneDeviceAttrInfo) {
        val item = SceneTriggerRuleInfo("1").also {
            it.deviceId = attr.deviceId
            it.deviceAttrKey = attr.key
            it.dataType = attr.type
            // Uses the compare flag returned for argument 0 together with the selected value as
            // `compareValue`.
            it.compareFlag = SceneTriggerRuleInfo.getCompareValue(0)
            it.compareValue = getTargetAttrValue()
            it.deviceAttrName = attr.name
            it.deviceName = mDeviceName

        }
        // The rule must be stored before the event is posted. Subscribers of this tag, including
        // `sceneConditionSelect` here, finish on receipt and rely on the rule already being set.
        SceneManager.setRule(mIndex, item)
        BusUtils.post("event_app_scene_condition_select")
        finish()
    }

    private fun toAddConditionInfo(attr: SceneDeviceAttrInfo) {
        val item = SceneConditionInfo("1").also {
            it.deviceId = attr.deviceId
            it.deviceAttrKey = attr.key
            it.dataType = attr.type
            it.compareFlag = SceneTriggerRuleInfo.getCompareValue(0)
            it.compareValue = getTargetAttrValue()
            it.deviceAttrName = attr.name
            it.deviceName = mDeviceName

        }
        // Same order as for triggers: the condition is stored, then the event is posted, then this
        // screen finishes.
        SceneManager.setRule(mIndex, item)
        BusUtils.post("event_app_scene_condition_select")
        finish()
    }

    private fun getTargetAttrValue(): String? {
        // Reads the adapter's current selection. It therefore depends on `selected` pointing at a
        // row that exists in `mAdapter.data`.
        return mAdapter.data[mAdapter.selected].value
    }

    // Closes this screen once a condition selection event is posted
    @BusUtils.Bus(
        tag = "event_app_scene_condition_select",
        sticky = true, threadMode = BusUtils.ThreadMode.MAIN
    )
    fun sceneConditionSelect(){
        finish()
    }

    companion object{
        private const val KEY_TYPE = "TYPE"
        private const val KEY_INFO = "INFO"
        private const val KEY_ROOM_NAME = "ROOM_NAME"
        private const val KEY_DEVICE_NAME = "DEVICE_NAME"
        private const val KEY_INDEX = "INDEX"
        private const val KEY_ATTR = "ATTR"
        private const val KEY_LIST = "LIST"

        @JvmStatic
        fun start(context: Context
                  , type:Int
                  , info: SceneDeviceAttrInfo
                  ,roomName: String
                  ,deviceName: String
        ,index:Int = -1
                  , devAttrDataSpecsList: Array<DevAttrDataSpecsInfo>? = null
                  ,devAttrDataSpecs: DevAttrDataSpecsInfo? = null
        ) {
            // A null or empty list gives a size of 0 and opens the edit screen. A list of three
            // specs opens this selection screen. Both targets receive the identical set of extras.
            val cls = if ((devAttrDataSpecsList?.size ?: 0) == 0) {
                SceneDeviceAttrEditAct::class.java
            } else {
                SceneDeviceAttrSelectionAct::class.java
            }
            context.startActivity(
                Intent(
                    context, cls
                ).putExtra(KEY_TYPE, type)
                    .putExtra(KEY_INFO, info)
                    .putExtra(KEY_ROOM_NAME, roomName)
                    .putExtra(KEY_DEVICE_NAME, deviceName)
                    .putExtra(KEY_INDEX, index)
                    .putExtra(KEY_LIST, devAttrDataSpecsList)
                    .putExtra(KEY_ATTR, devAttrDataSpecs)
            )
        }
    }

    override fun isImmersedStateBarNeeded() = true

    override fun getLayoutId() = R.layout.act_scene_device_attr_select
}

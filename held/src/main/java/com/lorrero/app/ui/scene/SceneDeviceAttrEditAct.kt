package com.lorrero.app.ui.scene

import android.text.InputFilter
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import cn.calterix.base.data.model.scene.DevAttrDataSpecsInfo
import cn.calterix.base.data.model.scene.SceneActionResultInfo
import cn.calterix.base.data.model.scene.SceneConditionInfo
import cn.calterix.base.data.model.scene.SceneDeviceAttrInfo
import cn.calterix.base.data.model.scene.SceneTriggerRuleInfo
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.setClick
import cn.calterix.base.utils.getVisibility
import com.blankj.utilcode.util.BusUtils
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import com.jaygoo.widget.RangeSeekBar
import java.text.NumberFormat
import kotlin.math.roundToInt

class SceneDeviceAttrEditAct : BaseAct() {

    /**
     * Each extra is read once on first use; a missing extra or one of another type yields null.
     */
    private val mInfo: SceneDeviceAttrInfo? by lazy {
        intent.getSerializableExtra(KEY_INFO) as? SceneDeviceAttrInfo
    }
    private val mSpecs: DevAttrDataSpecsInfo? by lazy {
        intent.getSerializableExtra(KEY_ATTR) as? DevAttrDataSpecsInfo
    }
    private val mRoomName: String? by lazy {
        intent.getStringExtra(KEY_ROOM_NAME)
    }
    private val mDeviceName: String? by lazy {
        intent.getStringExtra(KEY_DEVICE_NAME)
    }

    private val mType: Int by lazy {
        intent.getIntExtra(KEY_TYPE,0)
    }
    private val mIndex: Int by lazy {
        intent.getIntExtra(KEY_INDEX,-1)
    }

    private val mCompareView by lazy {
        arrayOf(
            findViewById<TextView>(R.id.tvCompareEqual),
            findViewById<TextView>(R.id.tvCompareMore),
            findViewById<TextView>(R.id.tvCompareLess)
        )
    }
    /**
     * Only int and float specs use the slider; null specs or any other type use the text field.
     */
    private val isSeekAble by lazy {
        mSpecs?.isTypeInt == true || mSpecs?.isTypeFloat == true
    }

    /**
     * Index into mCompareView, set only through setCompareSelect so the highlighted view and this
     * value stay in step.
     */
    private var mCompareSelect: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.act_scene_device_attr_edit
    }

    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        setBarColor()
    }

    override fun initView() {
        super.initView()
        if(mType == 2){
            findViewById<TextView>(R.id.tvTypeName).setText(R.string.str_scene_action_title)
            findViewById<TextView>(R.id.tvTypeTip).setText(R.string.str_scene_action_tip)
        }else{
            if(mType == 0){
                findViewById<TextView>(R.id.tvTypeName).setText(R.string.str_scene_trigger_title)
            }else{
                findViewById<TextView>(R.id.tvTypeName).setText(R.string.str_scene_condition_title)
            }
            findViewById<TextView>(R.id.tvTypeTip).setText(R.string.str_scene_trigger_tip)
        }
        findViewById<TextView>(R.id.tvName).text = mRoomName
        findViewById<TextView>(R.id.tvName1).text = mDeviceName
        findViewById<TextView>(R.id.tvName2).text = mInfo?.name ?: "属性"
        findViewById<Group>(R.id.groupCompare).visibility = getVisibility(mType == 2)
        setCompareSelect(getCompareIndex())
        findViewById<Group>(R.id.groupSeek).visibility = getVisibility(!isSeekAble)
        findViewById<Group>(R.id.groupInput).visibility = getVisibility(isSeekAble)
        if (isSeekAble) {
            setSeekBar()
        } else {
            // The length filter is applied only when the spec length parses as an integer;
            // otherwise input length is unlimited.
            if (mSpecs?.isTypeText == true) {
                mSpecs?.length?.toIntOrNull()?.let {
                    findViewById<EditText>(R.id.etValue).filters =
                        arrayOf<InputFilter>(InputFilter.LengthFilter(mSpecs?.length?.toInt() ?: 20))
                }
            }
            findViewById<EditText>(R.id.etValue).setText(mInfo?.value ?: "")
        }
    }

    private fun setSeekBar() {
        val specs = mSpecs ?: return
        val unit = specs.unit ?: ""
        if (specs.isTypeInt) {
            //min max
            val min = specs.min?.toIntOrNull() ?: 0
            val max = specs.max?.toIntOrNull() ?: 100
            findViewById<RangeSeekBar>(R.id.rsbValue).setRange(
                min.toFloat(),
                max.toFloat(),
                specs.step?.toFloatOrNull() ?: 1f
            )
            // The "#" pattern keeps the indicator text free of decimals for integer attributes.
            findViewById<RangeSeekBar>(R.id.rsbValue).setIndicatorTextDecimalFormat("#")
            findViewById<TextView>(R.id.tvMin).text = min.toString() + unit
            findViewById<TextView>(R.id.tvMax).text = max.toString() + unit
        } else {
            //float
            val min = specs.min?.toFloatOrNull() ?: 0f
            val max = specs.max?.toFloatOrNull() ?: 100f
            findViewById<RangeSeekBar>(R.id.rsbValue).setRange(
                min,
                max,
                specs.step?.toFloatOrNull() ?: 1f
            )
            findViewById<RangeSeekBar>(R.id.rsbValue).setIndicatorTextDecimalFormat("#.##")
            val format = NumberFormat.getInstance()
            findViewById<TextView>(R.id.tvMin).text = format.format(min) + unit
            findViewById<TextView>(R.id.tvMax).text = format.format(max) + unit
        }
        // A stored value that is missing or not numeric puts the slider at the range minimum.
        findViewById<RangeSeekBar>(R.id.rsbValue).setProgress(
            mInfo?.value?.toFloatOrNull() ?: findViewById<RangeSeekBar>(R.id.rsbValue).minProgress
        )
        // The unit is appended to a format string, so a literal "%" is doubled; unit "%" gives
        // "%s%%", which renders 50 as "50%".
        findViewById<RangeSeekBar>(R.id.rsbValue)
            .setIndicatorTextStringFormat("%s" + unit.replace("%", "%%"))
    }

    /**
     * Index order matches mCompareView: 0 "==", 1 ">", 2 "<". A null or unknown flag selects ">".
     */
    private fun getCompareIndex(): Int {
        return when (mInfo?.compareFlag) {
            "==" -> 0
            ">" -> 1
            "<" -> 2
            else -> 1
        }
    }

    private fun setCompareSelect(index: Int) {
        mCompareSelect = index
        mCompareView.forEachIndexed { i, item ->
            item.isSelected = index == i
        }
    }

    override fun initViewListener() {
        super.initViewListener()
        findViewById<TextView>(R.id.tvConfirm).setClick {
            val value = if (isSeekAble) {
                if (mSpecs?.isTypeInt == true) {
                    // Integer attributes round the slider position, so 23.6 is sent as "24";
                    // floats keep Float.toString text such as "23.5".
                    findViewById<RangeSeekBar>(R.id.rsbValue).leftSeekBar.progress.roundToInt()
                        .toString()
                } else {
                    findViewById<RangeSeekBar>(R.id.rsbValue).leftSeekBar.progress.toString()
                }
            } else {
                findViewById<EditText>(R.id.etValue).text.toString()
            }
            // Only text input can be empty; the slider always yields a number.
            if (!isSeekAble && value.isEmpty()) {
                SnackbarExtUtils.showTipView("请输入属性值")
                return@setClick
            }
            buildRuleAndAddToInfo(value)
        }
        mCompareView.forEachIndexed { index, textView ->
            textView.setClick {
                setCompareSelect(index)
            }
        }
    }

    private fun buildRuleAndAddToInfo(value: String) {
        // Without attribute info the tap does nothing and the screen stays open.
        val attr = mInfo ?: return
        // mType 0 builds a trigger, 1 a condition and 2 an action; any other value builds nothing.
        when(mType){
            0->{
                toAddTriggerInfo(attr,value)
            }
            1->{
                toAddConditionInfo(attr,value)
            }
            2->{
                toAddActionInfo(attr,value)
            }
        }
    }

    private fun toAddActionInfo(attr: SceneDeviceAttrInfo, value: String) {
        val info = SceneActionResultInfo()
        info.actionType = "1"
        info.deviceId = attr.deviceId
        info.deviceAttrKey = attr.key
        info.deviceAttrValue = value
        info.deviceAttrName = attr.name
        info.deviceName = mDeviceName
        // Actions are not stored here; they are handed on with the same index to
        // SceneActionDelayAct, and this screen stays open.
        SceneActionDelayAct.start(this,info,mIndex)
    }

    private fun toAddTriggerInfo(attr: SceneDeviceAttrInfo, value: String) {
        val info = SceneTriggerRuleInfo("1")
        info.deviceId = attr.deviceId
        info.deviceAttrKey = attr.key
        info.dataType = attr.type
        info.compareFlag = SceneTriggerRuleInfo.getCompareValue(mCompareSelect)
        info.compareValue = value
        info.deviceAttrName = attr.name
        info.deviceName = mDeviceName
        // The rule is stored before the event is posted and the screen closes, so listeners of the
        // event can read it. mIndex is -1 when the extra is absent.
        SceneManager.setRule(mIndex,info)
        BusUtils.post("event_app_scene_condition_select")
        finish()
    }

    private fun toAddConditionInfo(attr: SceneDeviceAttrInfo, value: String) {
        val info = SceneConditionInfo("1")
        info.deviceId = attr.deviceId
        info.deviceAttrKey = attr.key
        info.dataType = attr.type
        info.compareFlag = SceneTriggerRuleInfo.getCompareValue(mCompareSelect)
        info.compareValue = value
        info.deviceAttrName = attr.name
        info.deviceName = mDeviceName
        SceneManager.setRule(mIndex,info)
        BusUtils.post("event_app_scene_condition_select")
        finish()
    }

    companion object{
        private const val KEY_INFO = "INFO"
        private const val KEY_ATTR = "ATTR"
        private const val KEY_ROOM_NAME = "ROOM_NAME"
        private const val KEY_DEVICE_NAME = "DEVICE_NAME"
        private const val KEY_TYPE = "TYPE"
        private const val KEY_INDEX = "INDEX"
    }

    fun sceneConditionSelect() {
        finish()
    }
}

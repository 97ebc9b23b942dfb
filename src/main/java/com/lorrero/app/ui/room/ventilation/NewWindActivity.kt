/*
 * Shows and controls a ventilation unit: onDeviceAttr merges each attribute update into mHashMap
 * and redraws the mode, runtime, wind-speed and extra-function buttons, while card clicks open
 * bottom-sheet dialogs whose adapters and listeners call back into this activity. Those callbacks
 * send commands through viewModel: modeSw writes a mode property, setWindSpeed and OnOffCtr call
 * single services, and setManuMode or setAutoMode send a full parameter set rebuilt from mHashMap
 * with the caller's fields laid over it. Dialog defaults and payloads therefore depend on
 * onDeviceAttr having filled mHashMap; before that, each method's fallbacks apply.
 */
package com.lorrero.app.ui.room.ventilation

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.Response
import cn.calterix.base.ext.array
import cn.calterix.base.ext.format
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.ok
import cn.calterix.base.ext.s2hhmm
import cn.calterix.base.ext.toJson
import cn.calterix.base.ext.visible
import cn.calterix.base.utils.SnackbarExtUtils
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.calterix.library.etx.numFormat
import com.lorrero.app.R
import com.lorrero.app.ui.base.DeviceActivity
import com.lorrero.app.ui.base.DeviceModel
import com.lorrero.app.ui.fault.FaultDialog2
import com.lorrero.app.ui.more.DevMoreLauch
import com.lorrero.app.ui.room.FaultGeneralActivity
import com.lorrero.app.ui.widget.defBg
import com.zyyoona7.wheel.WheelView
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.activity_new_wind.*
import org.json.JSONObject

class NewWindActivity: DeviceActivity<DeviceModel>() {

    override fun layoutId(): Int {
        return R.layout.activity_new_wind
    }

    override fun offlineId(): Int {
        return R.drawable.img_new_wind
    }

    /**
     * Row of the current mode in modeItems: 1 for XfRunMode 1, 2 for XfRunMode 2, 0 for XfRunMode
     * 3; mode 0 leaves the last value. The mode dialog opens with this row checked.
     */
    var modeSwInt = 0
    /**
     * Latest value of every attribute seen so far; putAll in onDeviceAttr only adds or replaces
     * keys, so a key missing from an update keeps its old value.
     */
    var mHashMap = HashMap<String, String>()
    /**
     * Positions line up with modeSws and with ModeItemClickListener's rows: 0 is auto (XfRunMode
     * 3), and 1 and 2 are the two manual modes (XfRunMode 1 and 2).
     */
    val modeItems = arrayOf("自动","室内净化","新风换气")
    /**
     * Order matches the Ster, Aroma, Anion and Heater keys in setFunc, the function dialog's flags
     * and FuncConfirmClickListener.
     */
    val funcItems = arrayOf("UV杀菌","香薰","负离子","暖风")
    /**
     * Index equals the wind speed value 0..5, which is why onDeviceAttr checks that range before
     * indexing.
     */
    val levelItems = arrayOf("0挡","1档","2档","3档","4档","5档")
    /**
     * Property names written by modeSw, indexed 0, 1, 2 as in modeItems.
     */
    val modeSws = arrayOf("XfAutoModeSw","XfManuInModeSw","XfManuOutModeSw")
    override fun onViewCreated() {
        super.onViewCreated()

        // The fault dialog's action opens the fault page for this device's id.
        faultDialog2 = FaultDialog2(this) {
            FaultGeneralActivity.startById(this, device?.id.toString())
        }

        itembutton1.isSelected = true
        itembutton2.isSelected = true
        itembutton3.isSelected = true

        itembutton1.defBg()
        itembutton2.defBg()
        itembutton3.defBg()
        itembutton5.defBg()
        // Opens the mode picker with the current mode checked; a row tap applies at once, so the
        // confirm button is hidden.
        itembutton1.setOnCardClick {

            var defIndex = 0
            // Any modeSwInt outside 1..2 falls back to row 0.
            defIndex = when(modeSwInt) {
                1->1
                2->2
                else->0
            }
            MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).apply dialog@{
                dialogBehavior.setBackgroundColor(view, Color.TRANSPARENT, 0f)
                customView(R.layout.dialog_select_item, scrollable = true, noVerticalPadding = true, horizontalPadding = false, dialogWrapContent = true)
                // -1 hides no row.
                val adapter = ModeItemAdapter(defIndex,-1,this,this@NewWindActivity)
                adapter.setList(modeItems.toList())
                getCustomView().apply {
                    findViewById<View>(R.id.tvcancel).apply {
                        setOnClickListener(DialogCancelClickListener(this, 800, this@dialog))
                    }

                    findViewById<TextView>(R.id.tvconfirm).gone
                    findViewById<TextView>(R.id.tvtitle).text = "运行模式"
                    findViewById<RecyclerView>(R.id.rvDialog).apply {
                        layoutManager = LinearLayoutManager(this@NewWindActivity)
                        this.adapter = adapter
                    }
                }
            }.show()
        }

        itembutton2.setOnCardClick {
            // Run mode 1 reads the XfManuInRunTime seconds; every other mode, including none,
            // reads XfManuOutRunTime, and a missing key gives 0. toInt throws on a non-numeric
            // value.
            val runMode = mHashMap["XfRunMode"]
            var runtime = 0
            runtime = when(runMode) {
                "1"->{
                    mHashMap["XfManuInRunTime"]?.toInt() ?: 0
                }
                else->{
                    mHashMap["XfManuOutRunTime"]?.toInt() ?: 0
                }
            }
            // Seconds split into whole hours and leftover minutes, e.g. 5400 gives 1 and 30, which
            // are then formatted and joined.
            val defTime = runtime.run {
                val hours = (this / 3600).format
                val minutes = ((this / 60)%60).format
                "${hours}${minutes}"
            }
            MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).apply dialog@{
                dialogBehavior.setBackgroundColor(view, Color.TRANSPARENT, 0f)
                customView(R.layout.dialog_hhmm_settings, scrollable = true, noVerticalPadding = true, horizontalPadding = false, dialogWrapContent = true)
                // defIndex[0] is read as the hour default and defIndex[1] as the minute default.
                val defIndex = defTime.array
                val isHH = "hhmm" == "hhmm"
                getCustomView().apply {
                    findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).text = "运行时长"
                    // The wheels are held in Ref holders so both listener classes read the live
                    // wheel views.
                    val viewHh = Ref.ObjectRef<View>()
                    viewHh.element = findViewById<WheelView<String>>(R.id.wheel_hh).apply {
                        if (isHH) {
                            data =
                                ArrayList<String>().apply { for (i in 0..23) add("${i.numFormat}时") }
                            // An out-of-range default is skipped, leaving the wheel on its own
                            // starting item.
                            defIndex[0].takeIf { it in 0..23 }
                                ?.also { setSelectedItemPosition(it) }
                        }else {
                            data = ArrayList<String>().apply { for (i in 0..59) add("${i.numFormat}分") }
                            defIndex[0].takeIf { it in 0..59 }
                                ?.also { setSelectedItemPosition(it) }
                        }
                    }
                    val viewMm = Ref.ObjectRef<View>()
                    viewMm.element = findViewById<WheelView<String>>(R.id.wheel_mm).apply {
                        data = ArrayList<String>().apply { for (i in 0..59) add("${i.numFormat}${if (isHH)"分" else "秒"}") }
                        defIndex[1].takeIf { it in 0..59 }
                            ?.also { setSelectedItemPosition(it) }
                    }
                    // Both wheels share the 30-minute floor listener, so moving either one
                    // re-checks it.
                    @Suppress("UNCHECKED_CAST")
                    (viewHh.element as WheelView<String>).setOnItemSelectedListener(HhmmItemSelectedListener(viewHh,viewMm))
                    @Suppress("UNCHECKED_CAST")
                    (viewMm.element as WheelView<String>).setOnItemSelectedListener(HhmmItemSelectedListener(viewHh,viewMm))
                    findViewById<View>(R.id.tvcancel).apply {
                        setOnClickListener(DialogCancelClickListener(this, 800, this@dialog))
                    }
                    findViewById<TextView>(R.id.tvTip).apply {
                        visibility = View.VISIBLE
                        text = "提示:运行时长最少设置30分钟"
                    }
                    // Saving hands the wheel positions to RunTimeConfirmClickListener, which sends
                    // them as RunTime in seconds.
                    findViewById<TextView>(R.id.tvconfirm).apply {
                        text = "保存"
                        setOnClickListener(RunTimeConfirmClickListener(this, 800, viewHh, viewMm, this@dialog, this@NewWindActivity))
                    }

                }
            }.show()
        }

        itembutton3.setOnCardClick {
            val runMode = mHashMap["XfRunMode"]
            // Speed follows the same In/Out split as the run time and defaults to 1 when the key
            // is missing.
            var speed = 1
            speed = when(runMode) {
                "1"->{
                    mHashMap["XfManuInWindSpeed"]?.toInt() ?: 1
                }
                else->{
                    mHashMap["XfManuOutWindSpeed"]?.toInt() ?: 1
                }
            }
            MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).apply dialog@{
                dialogBehavior.setBackgroundColor(view, Color.TRANSPARENT, 0f)
                customView(R.layout.dialog_select_item, scrollable = true, noVerticalPadding = true, horizontalPadding = false, dialogWrapContent = true)
                // speed is the checked row; hideIndex 0 removes the 0 level, so only speeds 1 to 5
                // can be picked.
                val adapter = WindSpeedItemAdapter(speed,0,this,this@NewWindActivity)
                adapter.setList(levelItems.toList())
                getCustomView().apply {
                    findViewById<View>(R.id.tvcancel).apply {
                        setOnClickListener(DialogCancelClickListener(this, 800, this@dialog))
                    }
                    findViewById<TextView>(R.id.tvconfirm).gone
                    findViewById<TextView>(R.id.tvtitle).text = "风速"
                    findViewById<RecyclerView>(R.id.rvDialog).apply {
                        layoutManager = LinearLayoutManager(this@NewWindActivity)
                        this.adapter = adapter
                    }
                }
            }.show()
        }

        itembutton5.isSelected = true
        itembutton5.setOnCardClick {
            // Flags are rebuilt from the Sta keys on every open, in funcItems order.
            // MultSelectItemAdapter toggles this same array and FuncConfirmClickListener reads it,
            // so cancelling just drops the edits.
            val defIndex = arrayOf(
            mHashMap["XfSterSta"]=="1",
            mHashMap["XfAromaSta"]=="1",
            mHashMap["XfAnionSta"]=="1",
            mHashMap["XfHeaterSta"]=="1")
            MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).apply dialog@{
                dialogBehavior.setBackgroundColor(view, Color.TRANSPARENT, 0f)
                customView(R.layout.dialog_select_item, scrollable = true, noVerticalPadding = true, horizontalPadding = false, dialogWrapContent = true)
                val adapter = MultSelectItemAdapter(defIndex)
                adapter.setList(funcItems.toList())
                getCustomView().apply {
                    findViewById<View>(R.id.tvcancel).apply {
                        setOnClickListener(DialogCancelClickListener(this, 800, this@dialog))
                    }
                    findViewById<TextView>(R.id.tvconfirm).apply {
                        text = "确定"
                        setOnClickListener(FuncConfirmClickListener(this, 800, defIndex, this@dialog, this@NewWindActivity))
                    }
                    findViewById<TextView>(R.id.tvtitle).text = "附加功能"
                    findViewById<RecyclerView>(R.id.rvDialog).apply {
                        layoutManager = LinearLayoutManager(this@NewWindActivity)
                        this.adapter = adapter
                    }
                }
            }.show()
        }

        // ivRefresh toggles power and item_switch sends the manual-to-auto flag, each throttled to
        // 800 ms through the extension helpers at the bottom.
        ivRefresh.setOnSingleClickImageListener()
        item_switch.setOnSingleClickSwitchListener()
        // itembutton1 and itembutton5 are the two buttons onDeviceAttr disables when XfRunMode is
        // 0; these calls register the tip message for them.
        itembutton1.setOnEnableClickListener { SnackbarExtUtils.showTipView("设备关机状态下不可控") }
        itembutton5.setOnEnableClickListener { SnackbarExtUtils.showTipView("设备关机状态下不可控") }
    }

    override fun onDeviceAttr(hashMap: java.util.HashMap<String, String>) {
        super.onDeviceAttr(hashMap)
        // Merges rather than replaces, so partial updates keep earlier values.
        mHashMap.putAll(hashMap)
        // The switch is set first from the guard flag; modes 1 and 2 then overwrite it with their
        // own ToAutoEnable value.
        mHashMap["AutoGuardModeEnable"]
            ?.also { item_switch.isChecked = it == "1" }
        var modeIndex = 0
        // A missing XfRunMode, or a value outside 0..3, leaves the whole layout as it was.
        mHashMap["XfRunMode"]
            ?.also {when(it) {
                "0"->{
                    // Powered off: this branch hides the runtime button, the speed button and
                    // itembutton4, disables the mode and function buttons, and clears the
                    // remaining time; modeSwInt keeps its last value.
                    tv_title1.text = "已关机"
                    ivRefresh.isSelected = false
                    itembutton2.gone
                    itembutton3.gone
                    itembutton4.gone
                    itembutton1.isEnabled = false
                    itembutton5.isEnabled = false
                    tv_center.text = ""
                }
                "1"->{
                    tv_title1.text = "工作中"

                    itembutton2.visible
                    itembutton3.visible
                    itembutton4.visible
                    ivRefresh.isSelected = true
                    itembutton1.isEnabled = true
                    itembutton5.isEnabled = true
                    itembutton1.setRightIcon(R.drawable.icon_new_wind1)
                    modeIndex = 1
                    itembutton1.setBottomText(modeItems[modeIndex])
                    // An out-of-range speed is ignored rather than indexing past levelItems; a
                    // non-numeric value makes toInt throw.
                    mHashMap["XfManuInWindSpeed"]
                        ?.toInt()
                        ?.takeIf { it in 0..5 }
                        ?. also { itembutton3.setBottomText(levelItems[it]) }
                    mHashMap["XfManuInToAutoEnable"]
                        ?.also { item_switch.isChecked = it == "1" }
                    // RunLeftTime is turned into text by s2hhmm and drawn as the two-line
                    // remaining-time label by timeString.
                    mHashMap["RunLeftTime"]
                        ?. also { tv_center.text = timeString(it.s2hhmm) }
                    mHashMap["XfManuInRunTime"]
                        ?.also { itembutton2.setBottomText(it.s2hhmm) }
                    modeSwInt = 1

                }
                "2"->{
                    tv_title1.text = "工作中"

                    itembutton2.visible
                    itembutton3.visible
                    itembutton4.visible
                    ivRefresh.isSelected = true
                    itembutton1.isEnabled = true
                    itembutton5.isEnabled = true
                    itembutton1.setRightIcon(R.drawable.icon_new_wind3)
                    modeIndex = 2
                    itembutton1.setBottomText(modeItems[modeIndex])
                    mHashMap["XfManuOutWindSpeed"]
                        ?.toInt()
                        ?.takeIf { it in 0..5 }
                        ?. also { itembutton3.setBottomText(levelItems[it]) }
                    mHashMap["XfManuOutToAutoEnable"]
                        ?.also { item_switch.isChecked = it == "1" }
                    mHashMap["RunLeftTime"]
                        ?. also { tv_center.text = timeString(it.s2hhmm) }
                    mHashMap["XfManuOutRunTime"]
                        ?.also { itembutton2.setBottomText(it.s2hhmm) }
                    modeSwInt = 2

                }
                "3"->{
                    // Auto mode hides the manual runtime and speed buttons and labels the mode
                    // button with row 0.
                    tv_title1.text = "工作中"
                    itembutton2.gone
                    itembutton3.gone
                    itembutton4.gone
                    ivRefresh.isSelected = true
                    itembutton1.isEnabled = true
                    itembutton5.isEnabled = true
                    itembutton1.setRightIcon(R.drawable.icon_new_wind2)
                    modeIndex = 0
                    itembutton1.setBottomText(modeItems[modeIndex])
                    tv_center.text = ""
                    setFunc()
                    modeSwInt = 0
                }
             }
            }
        // Runs on every update, even one without XfRunMode, so the function button follows the Sta
        // keys; in mode 3 it therefore runs twice.
        setFunc()

        // Reads the incoming map, not mHashMap, so only updates that carry FaultList open or close
        // the fault dialog. Any of E01..E06 equal to "1" shows it; a malformed JSON string makes
        // the JSONObject constructor throw.
        hashMap["FaultList"]
            ?.let {
                val jsonObject = JSONObject(it)
                val e01 = jsonObject.optString("E01")
                val e02 = jsonObject.optString("E02")
                val e03 = jsonObject.optString("E03")
                val e04 = jsonObject.optString("E04")
                val e05 = jsonObject.optString("E05")
                val e06 = jsonObject.optString("E06")
                if (e01=="1"||e02=="1"||e03=="1"||e04=="1"||e05=="1"||e06=="1") faultDialog2?.show(device?.id ?: "")
                else faultDialog2?.dismiss()
            }
    }

    fun setWindSpeed(index:Int) {
        // Sends the WindSpeedCtr service with the speed as JSON, e.g. index 3 gives
        // {"WindSpeed":3}; with no device, the product key and name are sent empty.
        viewModel?.doService(device?.productKey ?:"",device?.deviceName ?:"","WindSpeedCtr","{\"WindSpeed\":${index}}")
            ?.observe(this) {onWindSpeedResult(it)}
    }
    private fun onWindSpeedResult(response: Response<*>?) {
        response?.also {SnackbarExtUtils.showTipView(it.msg)}
    }

    fun modeSw(index:Int,open:Boolean) {
        // Writes one switch property as 1 or 0, e.g. modeSw(2, true) sends {"XfManuOutModeSw":1};
        // index must be 0..2 or modeSws throws.
        viewModel?.doDeviceProperty(device?.productKey ?:"",device?.deviceName ?:"","{\"${modeSws[index]}\":${if (open) 1 else 0}}")
            ?.observe(this) {onModeSwResult(it)}
    }
    private fun onModeSwResult(response: Response<*>?) {
        response?.also {SnackbarExtUtils.showTipView(it.msg)}
    }

    /**
     * Joins the names of the functions whose Sta key is "1" with 、 and drops the last separator,
     * so Ster and Anion on give "UV杀菌、负离子"; with none on, only topViewCenter(true) is called and
     * setBottomText is not.
     */
    fun setFunc() {
        StringBuilder().apply {
            if (mHashMap["XfSterSta"]=="1")append("${funcItems[0]}、")
            if (mHashMap["XfAromaSta"]=="1")append("${funcItems[1]}、")
            if (mHashMap["XfAnionSta"]=="1")append("${funcItems[2]}、")
            if (mHashMap["XfHeaterSta"]=="1")append("${funcItems[3]}、")
        }.apply {
            if (length>0) {
                itembutton5.apply {
                    topViewCenter(false)
                    setBottomText(substring(0,length-1))
                }
            }else {
                itembutton5.topViewCenter(true)
            }
        }
    }

    /**
     * Builds a two-line label: value in bold black at 16 dp, then a 12 dp second line in color2.
     * An empty value adds no second line, so the second span set covers an empty range. The result
     * is copied into an immutable SpannedString.
     */
    fun timeString(value:String): SpannedString {
        return SpannableStringBuilder().apply {
            var start = length
            val s1 = AbsoluteSizeSpan(16, true)
            val textBold = StyleSpan(Typeface.BOLD)
            val color = ForegroundColorSpan(Color.BLACK)
            append(value)
            setSpan(color, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(textBold, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(s1, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            start = length
            val s2 = AbsoluteSizeSpan(12, true)
            val color2 = ForegroundColorSpan(-0x74000000)
            if (value.isNotEmpty()) append("\n剩余时间")
            setSpan(color2, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(s2, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }.run { SpannedString(this) }
    }
    fun OnOffCtr(open:Boolean){
        // Sends OnOffCtr with Action 1 to turn the unit on or 0 to turn it off.
        viewModel.doService(device?.productKey ?:"", device?.deviceName ?:"","OnOffCtr",HashMap<String,Any>().apply {
            this["Action"] = if (open) 1 else 0
        }.toJson())
            .observe(this) {onOffCtrResult(it)}
    }
    private fun onOffCtrResult(response: Response<*>?) {
        // Unlike the other result handlers, this one shows a message only for an ok response, and
        // as a toast.
        if (response?.ok() == true)  {
            toast(response.msg)
        }
    }
    /**
     * Rebuilds the complete StartManuMode parameters from mHashMap so callers pass only what
     * changes. Mode 1 reads the In keys and gives CycleMode 0; every other mode reads the Out keys
     * and gives CycleMode 1.
     */
    fun setManuMode(paramsMap:HashMap<String,Any>) {
        val runMode = mHashMap["XfRunMode"]
        val modeIndex = runMode.run { if (this=="1") 0 else 1 }
        val modeTime = runMode.run {
            if (this=="1") mHashMap["XfManuInRunTime"]?.toInt() ?: 0
            else mHashMap["XfManuOutRunTime"]?.toInt() ?: 0
        }
        val speed = runMode.run {
            if (this=="1") mHashMap["XfManuInWindSpeed"]?.toInt() ?: 0
            else mHashMap["XfManuOutWindSpeed"]?.toInt() ?: 0
        }
        // Only an explicit "0" counts as off; a missing key sends 1.
        val uv = mHashMap["XfSterSta"].run { if (this=="0") 0 else 1 }
        val anion = mHashMap["XfAnionSta"].run { if (this=="0") 0 else 1 }
        val heater = mHashMap["XfHeaterSta"].run { if (this=="0") 0 else 1 }
        val xiangxun = mHashMap["XfAromaSta"].run { if (this=="0") 0 else 1 }
        val toAuto = runMode.run {if (this=="1") mHashMap["XfManuInToAutoEnable"]?.toInt() ?: 0
        else mHashMap["XfManuOutToAutoEnable"]?.toInt() ?: 0}
        viewModel.doService(device?.productKey ?:"", device?.deviceName ?:"","StartManuMode",HashMap<String,Any>().apply {
            this["CycleMode"] = modeIndex
            this["HumMode"] = 0
            this["WindSpeed"] = speed
            // RunTime keeps the current run time unless paramsMap supplies one.
            this["RunTime"] = modeTime
            this["HumTime"] = 0
            this["AntiHumTime"] = 0
            this["SterTime"] = uv
            this["AnionTime"] = anion
            this["HeaterTime"] = heater
            this["AromaTime"] = xiangxun
            this["ManuToAutoEnable"] = toAuto
            // paramsMap is applied last and wins; e.g. the switch listener passes only
            // ManuToAutoEnable, which replaces toAuto while the rest stays as read.
            this.putAll(paramsMap)
        }.toJson())
            .observe(this) {onManuModeResult(it)}
    }
    private fun onManuModeResult(response: Response<*>?) {
        response?.also {SnackbarExtUtils.showTipView(it.msg)}
    }

    /**
     * Uses the same overlay scheme as setManuMode, for StartAutoMode, without cycle mode or run
     * time; wind speed comes from XfAutoWindSpeed and defaults to 1.
     */
    fun setAutoMode(paramsMap:HashMap<String,Any>) {
        val uv = mHashMap["XfSterSta"].run { if (this=="0") 0 else 1 }
        val anion = mHashMap["XfAnionSta"].run { if (this=="0") 0 else 1 }
        val heater = mHashMap["XfHeaterSta"].run { if (this=="0") 0 else 1 }
        val xiangxun = mHashMap["XfAromaSta"].run { if (this=="0") 0 else 1 }

        viewModel.doService(device?.productKey ?:"", device?.deviceName ?:"","StartAutoMode",HashMap<String,Any>().apply {
            this["HumMode"] = 0
            this["WindSpeed"] = mHashMap["XfAutoWindSpeed"]?.toInt() ?: 1
            this["HumTime"] = 0
            this["AntiHumTime"] = 0
            this["SterTime"] = uv
            this["AnionTime"] = anion
            this["HeaterTime"] = heater
            this["AromaTime"] = xiangxun
            this.putAll(paramsMap)
        }.toJson())
            .observe(this) {onAutoModeResult(it)}
    }
    private fun onAutoModeResult(response: Response<*>?) {
        response?.also {SnackbarExtUtils.showTipView(it.msg)}
    }

    override fun onMore() {
        super.onMore()
        // Opens the more-settings screen with the fragment class named by string; nothing happens
        // while device is null.
        device?.also { DevMoreLauch.lauch(this,it,null,null,"com.lorrero.app.ui.more.DevNewWindFragment") }
    }

    /**
     * Both helpers attach 800 ms throttled listeners that call back into this activity.
     */
    private fun View.setOnSingleClickImageListener(
        target: View = this,
        activity:NewWindActivity = this@NewWindActivity,
            ) = setOnClickListener(NewWindSingleClickImageListener(target, 800, activity))
    private fun View.setOnSingleClickSwitchListener(
        target: View = this,
        activity:NewWindActivity = this@NewWindActivity,
            ) = setOnClickListener(NewWindSingleClickSwitchListener(target, 800, activity))
}

/*
 * Runs the wardrobe device screen. Attribute reports arrive through the DevBaseAct hooks:
 * beforeHandleDevAttr resets the log text and fault list, onHandleDevAttr applies each item to
 * widgets and to the package-level parameter LiveData objects, and afterHandleDevAttr publishes
 * the reported mode. Publishing to currentMode drives its observer, which redraws the running
 * card, the grid selection and the remaining-time line. Taps on the mode grid either open a
 * settings dialog or send a start or stop command through WardrobeVm, with the matching parameter
 * object serialised as the service arguments. Grid positions shift when isSimplified is true, so
 * every position lookup branches on it.
 */
package com.lorrero.app.ui.room.wardrobe

import android.animation.ObjectAnimator
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.model.room.SceneSetRuleVoII
import cn.calterix.base.data.model.room.WcTDetailBean
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.setClick
import cn.calterix.base.utils.setGone
import cn.calterix.base.utils.SnackbarExtUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.lorrero.app.R
import com.lorrero.app.ui.home.stuff.adapter.OnRvItemClickedListener
import com.lorrero.app.ui.room.device.DevBaseAct
import com.lorrero.app.ui.room.wardrobe.adapter.LeftTime
import com.lorrero.app.ui.room.wardrobe.adapter.MyGridManager
import com.lorrero.app.ui.room.wardrobe.adapter.WardAdapter
import com.lorrero.app.ui.room.wardrobe.adapter.WardrobeMode
import java.text.SimpleDateFormat
import java.util.Calendar
import com.lorrero.app.ui.room.wardrobe.param.Arom
import com.lorrero.app.ui.room.wardrobe.param.Dehumi
import com.lorrero.app.ui.room.wardrobe.param.Dry
import com.lorrero.app.ui.room.wardrobe.param.Leave
import com.lorrero.app.ui.room.wardrobe.param.Mite
import com.lorrero.app.ui.room.wardrobe.param.Purify
import com.lorrero.app.ui.room.wardrobe.param.Ster
import com.lorrero.app.ui.room.wardrobe.param.WarmWind

/**
 * Parameter objects shared across the package; onHandleDevAttr changes their fields in place,
 * which does not notify LiveData observers, and clickBtn serialises them as service arguments.
 */
internal var purify = MutableLiveData(Purify())
internal var dehumi = MutableLiveData(Dehumi())
internal var dry = MutableLiveData(Dry())
internal var mite = MutableLiveData(Mite())
internal var ste = MutableLiveData(Ster())
internal var aro = MutableLiveData(Arom())
internal var warmW = MutableLiveData(WarmWind())
/**
 * The annotation applies to leave only; leave's inner wind speed and cabinet option are filled
 * from reports only while they are still -1 or lower.
 */
@Volatile
internal var leave = MutableLiveData(Leave())

/**
 * Same text as the standby literal used by currentMode, mode and the code 0 entry of modeList.
 */
internal const val HOLD = "待机"

/**
 * Indexed by codePos: positions 0 to 29 come from the YgErrorIcon array index, and positions 30 to
 * 35 come from YgWarnIcon entries one to six.
 */
val codeList = arrayListOf(
    "EF02", "EF01", "EV01", "EV02", "EV03", "EV04",
    "EL01", "EL02", "ED02", "ES01", "EC01",
    "ER07", "ER02", "ER12", "ER08", "ER03", "ER13",
    "ER09", "ER04", "ER14", "ER10", "ER05",
    "ER15", "ER06", "ER01", "ER11",
    "EP01", "EW05", "EW04", "EW03",
    "功能故障暂停", "请倒水",
    "请关闭抽屉", "请放回水箱",
    "插座没接地", "功能柜漏水"
)

/**
 * Cleared in beforeHandleDevAttr and refilled during each attribute batch; TipFg reads it when
 * building the fault message, so it reflects the last batch.
 */
val codePos: ArrayList<Int> = arrayListOf()

class WardrobeAct : DevBaseAct(), OnRvItemClickedListener<WardrobeMode, WardAdapter> {

    override val vm: WardrobeVm by lazy { getVM(WardrobeVm::class.java) }

    private var attrBean: DeviceAttrBeanItem? = null

    private lateinit var wardAdapter: WardAdapter

    // Grid entries in display order. With dehumidify present, positions run from 0 (auto) to 8
    // (warm wind); without it, every entry after sterilise moves up by one. clickItem, clickBtn
    // and the tvWcSetTime listener depend on these positions.
    private val list = ArrayList<WardrobeMode>()
    // Maps the YgRunMode code to a mode name; code 3 has no grid entry, so it never shows as a
    // running mode.
    private val modeList = SparseArray<String>()

    private val stateLayoutHight by lazy { resources.getDimensionPixelOffset(R.dimen.dp_90) }
    private val timeFontSize by lazy { resources.getDimensionPixelOffset(R.dimen.font_26) }
    private val timeFontColor by lazy { ContextCompat.getColor(this, R.color.font_main) }

    // Holds a mode name from modeList; it is set once per attribute batch by afterHandleDevAttr
    // and compared with a grid entry's name in clickBtn.
    val currentMode = MutableLiveData<String>().apply { value = "待机" }

    // Set from YgRunModeSw; a mode counts as running only when this is true and the mode is not
    // standby.
    var isRunning = false

    override fun initView() {
        // Each notice row opens TipFg with its own type; type 4 shows the fault code list built
        // from codePos.
        findViewById<LinearLayout>(R.id.llTankFull).setOnClickListener {
            TipFg.showTipFg(supportFragmentManager, 0)
        }
        findViewById<LinearLayout>(R.id.llNoTank).setOnClickListener {
            TipFg.showTipFg(supportFragmentManager, 1)

        }
        findViewById<LinearLayout>(R.id.llDrawerOpened).setOnClickListener {
            TipFg.showTipFg(supportFragmentManager, 2)

        }
        findViewById<LinearLayout>(R.id.llFilter).setOnClickListener {
            TipFg.showTipFg(supportFragmentManager, 3)

        }
        findViewById<LinearLayout>(R.id.llError).setOnClickListener {
            TipFg.showTipFg(supportFragmentManager, 4)
        }
        // Opens WcFg for the warm-clothes entry with isFromHome set; clickItem opens the same
        // dialog without that flag.
        findViewById<TextView>(R.id.tvWcSetTime).setOnClickListener {
            WcFg().apply {
                val bundle = Bundle()
                // Uses the clothes-warming entry of list, at index 6 on simplified products and 7
                // otherwise.
                bundle.putParcelable("keyWardrobe", list[if (isSimplified()) 6 else 7])
                arguments = bundle
                isFromHome = true
            }.show(fm, WcFg::class.java.simpleName)
        }

        list.add(WardrobeMode("自动模式"))
        list.add(WardrobeMode("净化", R.drawable.ic_icon_purification_golden, R.drawable.ic_icon_purification_white))

        list.add(WardrobeMode("香薰", R.drawable.ic_icon_aromatherapy_golden, R.drawable.ic_icon_aromatherapy_white))

        list.add(WardrobeMode("杀菌", R.drawable.ic_icon_sterilization_golden, R.drawable.ic_icon_sterilization_white))
        if (!isSimplified()) {
            list.add(WardrobeMode("除湿", R.drawable.ic_icon_dehumidification_golden, R.drawable.ic_icon_dehumidification_white))
        }
        list.add(WardrobeMode("除螨", R.drawable.ic_icon_mite_golden, R.drawable.ic_icon_mite_white))
        list.add(WardrobeMode("烘干", R.drawable.ic_icon_drying_golden, R.drawable.ic_icon_drying_white))

        list.add(WardrobeMode("暖衣", R.drawable.ic_icon_clothesheater_golden, R.drawable.ic_icon_clothesheater_white))
        list.add(WardrobeMode("暖风", R.drawable.ic_icon_heater_golden, R.drawable.ic_icon_heater_white))

        // The tag holds whether the state detail is expanded; switchShowStateDetail flips it, so
        // the first tap collapses the panel.
        findViewById<TextView>(R.id.tvCurrentMode).tag = true
        findViewById<TextView>(R.id.tvCurrentMode).setClick { switchShowStateDetail() }

        modeList.put(0, "待机")
        modeList.put(1, "净化")
        modeList.put(2, "自动模式")
        modeList.put(3, "保留")
        modeList.put(4, "杀菌")
        modeList.put(5, "香薰")
        modeList.put(6, "烘干")
        modeList.put(7, "暖风")
        modeList.put(8, "暖衣")
        modeList.put(9, "除螨")
        modeList.put(10, "除湿")

        findViewById<RecyclerView>(R.id.rv).apply {
            layoutManager = MyGridManager(this@WardrobeAct, 3)
            wardAdapter = WardAdapter(list, this@WardrobeAct, this@WardrobeAct)
            adapter = wardAdapter
        }

        // Runs on each currentMode assignment, including a repeat of the same name, because
        // setValue always dispatches. afterHandleDevAttr assigns it once per batch, after the
        // remaining-time strings are updated.
        currentMode.observe(this) {
            LogUtils.d("WardrobeMode  running = $it")

            val running = it != "待机" && isRunning

            findViewById<ImageView>(R.id.ivCurrentMode).isEnabled = running
            findViewById<ImageView>(R.id.ivCurrentModeBg).isEnabled = running

            // pos is -1 when no grid entry matches the name, for example 待机 or 保留; the card then
            // falls to the standby icon and the grid gets no selection unless isRunning.
            val pos = list.indexOf(WardrobeMode(it))
            wardAdapter.updateSelectedPos(if (isRunning) pos else -1)

            // Hidden first, so only drying, mite removal and warm clothes, which call setLeftTime
            // below, show a remaining time.
            findViewById<TextView>(R.id.tvLeftTime).visibility = GONE

            if (running && pos >= 0) {
                // The running icon comes from the matched entry's white drawable.
                findViewById<ImageView>(R.id.ivCurrentMode).setImageResource(list[pos].resIdWhite)
                findViewById<TextView>(R.id.tvRunInfo).visibility = VISIBLE
                // The text is the running mode's parameter object rendered with toString; a name
                // with no case gets empty text.
                findViewById<TextView>(R.id.tvRunInfo).text = when (it) {
                    "净化" -> purify.value!!.toString()
                    "香薰" -> aro.value!!.toString()
                    "烘干" -> {
                        setLeftTime(tDry)
                        dry.value!!.toString()
                    }
                    "杀菌" -> ste.value!!.toString()
                    "除湿" -> dehumi.value!!.toString()
                    "除螨" -> {
                        setLeftTime(tMite)
                        mite.value!!.toString()
                    }
                    "暖衣" -> {
                        setLeftTime(tLeave)
                        leave.value!!.toString()
                    }
                    "暖风" -> warmW.value!!.toString()
                    "自动模式" -> "自动模式正在运行"
                    else -> ""
                }
            } else {
                findViewById<TextView>(R.id.tvRunInfo).visibility = GONE
                findViewById<ImageView>(R.id.ivCurrentMode).setImageResource(R.drawable.vector_drawable_icon_standby_white)
            }
        }
        // Toggles the llep panel and turns the arrow between 0 and 180 degrees to match.
        findViewById<ImageView>(R.id.tvDownMore).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.llep).visibility == VISIBLE) {
                findViewById<LinearLayout>(R.id.llep).visibility = GONE
                startRotation(180f, 0F)
            } else {
                findViewById<LinearLayout>(R.id.llep).visibility = VISIBLE
                startRotation(0f, 180f)
            }
        }
    }


    // Expects time as "hours-minutes" from the TimeLeft handlers, e.g. "2-30" renders 离完成剩余 2 小时
    // 30 分钟 with the numbers enlarged. A string without '-', such as the empty initial value,
    // makes s[1] throw.
    private fun setLeftTime(time: String) {
        findViewById<TextView>(R.id.tvLeftTime).visibility = VISIBLE
        var s = time.split("-")
        SpanUtils.with(findViewById<TextView>(R.id.tvLeftTime))
            .append("离完成剩余  ")
            .append(s[0]).setFontSize(timeFontSize).setForegroundColor(timeFontColor)
            .append(" 小时 ").setForegroundColor(timeFontColor)
            .append(s[1]).setFontSize(timeFontSize).setForegroundColor(timeFontColor)
            .append(" 分钟").setForegroundColor(timeFontColor).create()
    }

    // The expanded state lets clState wrap its content; the collapsed state hides llStateDetail
    // and pins clState to the dp_90 height.
    private fun switchShowStateDetail() {
        val isShow = !(findViewById<TextView>(R.id.tvCurrentMode).tag as Boolean)
        findViewById<TextView>(R.id.tvCurrentMode).tag = isShow

        findViewById<LinearLayout>(R.id.llStateDetail).setGone(!isShow)
        val layoutParams = findViewById<ConstraintLayout>(R.id.clState).layoutParams
        layoutParams.height = if (isShow) ViewGroup.LayoutParams.WRAP_CONTENT else stateLayoutHight
        findViewById<ConstraintLayout>(R.id.clState).layoutParams = layoutParams
    }


    // Animates tvDownMore's rotation linearly from aS to aE over 800 ms.
    private fun startRotation(aS: Float, aE: Float) {
        ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.tvDownMore), "rotation", aS, aE).apply {
            interpolator = LinearInterpolator()
            duration = 800
            start()
        }
    }


    // Throws when device or its productName is null; the prefix check selects the eight-entry grid
    // layout.
    private fun isSimplified() = device?.productName!!.startsWith("EYDA")


    // Loads the warm-clothes schedule after the base setup.
    override fun initData() {
        super.initData()
        queryWcT()
    }

    // Log text rebuilt for each batch and written to the log only in afterHandleDevAttr.
    var info = ""


    // Remaining times as "hours-minutes", kept between batches and read by the currentMode
    // observer through setLeftTime.
    var tDry = ""
    var tMite = ""
    var tLeave = ""

    // Runs before the items of a batch: it resets the log text and empties codePos, so only this
    // batch's faults remain.
    override fun beforeHandleDevAttr(bean: DeviceAttrBean) {
        info = "运行信息：\n"
        codePos.clear()
    }

    // Called once per attribute item between beforeHandleDevAttr and afterHandleDevAttr; numeric
    // values are parsed with toInt, which throws on non-integer text.
    override fun onHandleDevAttr(item: DeviceAttrBeanItem) {
        val value = item.deviceAttrValue
        when (item.deviceAttrKey) {
            "YgRunModeSw" -> {
                // Only 1 means running; any other integer clears the flag.
                isRunning = value.toInt() == 1
                LogUtils.v("YgRunModeSw  = $value")
            }
            "YgRunMode" -> {
                // Only codes 0 to 10 have names, and any other code makes !! throw. The name is
                // held in mode until afterHandleDevAttr publishes it.
                mode = modeList.get(value.toInt())!!
                LogUtils.v("YgRunMode  = $value   mode = $mode")
            }

            "YgOutWindSpeed" -> {
                // Outer wind speed goes to five parameter objects; mite, dry and leave keep their
                // own values.
                val wind = value.toInt()
                purify.value!!.YgOutWindSpeed = wind
                ste.value!!.YgOutWindSpeed = wind
                aro.value!!.YgOutWindSpeed = wind
                dehumi.value!!.YgOutWindSpeed = wind
                warmW.value!!.YgOutWindSpeed = wind
                info += "外循环风速：$value \n"

            }

            "YgInnerWindSpeed" -> {
                // Inner wind speed reaches five objects directly, plus leave under the seed-once
                // rule below.
                val wind = value.toInt()
                purify.value!!.YgInnerWindSpeed = wind
                dehumi.value!!.YgInnerWindSpeed = wind
                mite.value!!.YgInnerWindSpeed = wind
                aro.value!!.YgInnerWindSpeed = wind
                ste.value!!.YgInnerWindSpeed = wind
                // leave takes the reported speed only while its field is -1 or lower, so once set,
                // later reports leave it unchanged.
                if (leave.value!!.YgInnerWindSpeed <= -1) {
                    leave.value!!.YgInnerWindSpeed = wind
                }
                info += "柜内风速：$value \n"
            }

            "YgCycleSta" -> {
                // Cycle state goes to the purify, aroma, sterilise and dehumidify objects only.
                val sta = value.toInt()
                purify.value!!.YgCycleSta = sta
                aro.value!!.YgCycleSta = sta
                ste.value!!.YgCycleSta = sta
                dehumi.value!!.YgCycleSta = sta
                info += "循环状态：$value \n"
            }

            "YgErrorIcon" -> {
                // The value is a JSON integer array, and each element equal to 1 adds its index.
                // For example, [0,1,0,1] adds 1 and 3, naming EF01 and EV02. A null parse adds
                // nothing.
                GsonUtils.fromJson(value, Array<Int>::class.java)?.forEachIndexed { index, i ->
                    if (i == 1) {
                        codePos.add(index)
                    }
                }
                // llError stays visible when either YgErrorIcon or YgWarnIcon added a position,
                // because whichever item comes later in the batch sees both.
                findViewById<LinearLayout>(R.id.llError).visibility = if (codePos.isNotEmpty()) View.VISIBLE else View.GONE

            }

            "YgNoticeIcon" -> {
                // Elements 0, 1 and 2 toggle the no-tank, drawer-open and tank-full rows; further
                // elements are ignored.
                GsonUtils.fromJson(value, Array<Int>::class.java)?.forEachIndexed { index, i ->
                    if (index == 0) {
                        findViewById<LinearLayout>(R.id.llNoTank).visibility = if (i == 1) VISIBLE else GONE
                    }
                    if (index == 1) {
                        findViewById<LinearLayout>(R.id.llDrawerOpened).visibility = if (i == 1) VISIBLE else GONE
                    }
                    if (index == 2) {
                        findViewById<LinearLayout>(R.id.llTankFull).visibility = if (i == 1) VISIBLE else GONE
                    }
                }
                info += "运行信息：${item.deviceAttrValue} \n"
            }

            "YgEnvTemp" -> {
                // Parsed as a float and truncated, so "23.7" shows 23℃.
                findViewById<TextView>(R.id.tvTemp).text = "${value.toFloat().toInt()}℃"
                LogUtils.v("YgEnvTemp  = $value")
            }

            "YgEnvHum" -> {
                findViewById<TextView>(R.id.tvHumidity).text = "$value%"
                LogUtils.v("YgEnvHum  = $value")
            }

            "YgAirQuaEnvOption" -> {
                LogUtils.v("YgAirQuaEnvOption  = $value")
            }

            "YgAirQuality" -> {
                val tvAir = findViewById<TextView>(R.id.tvAirQ)
                // "0" and "1" map to 优 and 良; every other value, including unexpected text, shows
                // 差.
                tvAir.text = when (value) {
                    "0" -> {
                        tvAir.setTextColor(tvAir.resources.getColor(R.color.color_air_excellent))
                        "优"
                    }
                    "1" -> {
                        tvAir.setTextColor(tvAir.resources.getColor(R.color.color_air_good))
                        "良"
                    }
                    else -> {
                        tvAir.setTextColor(tvAir.resources.getColor(R.color.color_air_bad))
                        "差"
                    }
                }
            }


            "YgEnvPM25" -> {
                findViewById<TextView>(R.id.PM).text = value
            }

            "YgEnvTVOC" -> {
                findViewById<TextView>(R.id.tvoc).text = value
            }

            "YgEnvCH2O" -> {
                findViewById<TextView>(R.id.cho).text = value
            }

            "YgEnvCO2" -> {
                findViewById<TextView>(R.id.co2).text = value
            }

            "YgDryingLev" -> {
                // The drying level updates only the dry parameters.
                val lev = value.toInt()
                dry.value!!.YgDryingLev = lev

                info = "${info}烘干程度：$value \n"

            }

            "YgCabinetOption" -> {
                val cabi = value.toInt()

                // Same seed-once rule as the inner wind speed: leave keeps its cabinet option
                // after the first value.
                if (leave.value!!.YgCabinetOption <= -1) {
                    leave.value!!.YgCabinetOption = cabi
                }
                dehumi.value!!.YgCabinetOption = cabi
                aro.value!!.YgCabinetOption = cabi
                dry.value!!.YgCabinetOption = cabi
                mite.value!!.YgCabinetOption = cabi
                purify.value!!.YgCabinetOption = cabi
                ste.value!!.YgCabinetOption = cabi

                info += "衣柜选择：$value \n"
            }

            "YgTripTimeLeft" -> {
                // LeftTime's hour and minute are joined as "hours-minutes" for setLeftTime; a null
                // parse keeps the previous string.
                GsonUtils.fromJson(value, LeftTime::class.java)?.apply {
                    tLeave = "$LeftHour-$LeftMin"
                    info += "暖衣时间：${item.deviceAttrValue} \n"
                }
            }

            "YgDryingTimeLeft" -> {
                GsonUtils.fromJson(value, LeftTime::class.java)?.apply {
                    tDry = "$LeftHour-$LeftMin"
                    info += "烘干剩余时间：$value \n"
                }

            }

            "YgAntiAcaTimeLeft" -> {
                GsonUtils.fromJson(value, LeftTime::class.java)?.apply {
                    tMite = "$LeftHour-$LeftMin"
                    info += "除螨剩余时间：$value \n"
                }

            }

            "YgWarnIcon" -> {
                // code counts from 1, so the first element maps to codeList[30] 功能故障暂停 and the
                // sixth maps to codeList[35] 功能柜漏水.
                var code = 0
                GsonUtils.fromJson(value, Array<Int>::class.java)?.forEach {
                    code++
                    if (it == 1) {
                        codePos.add(code + 29)
                    }
                }
                findViewById<LinearLayout>(R.id.llError).visibility = if (codePos.isNotEmpty()) View.VISIBLE else View.GONE
                info += "运行信息：${item.deviceAttrValue} \n"
            }


            "YgSterilizeSw" -> {
                val sterilizeSw = value.toInt()

                // Only purify carries the sterilise switch.
                purify.value!!.YgSterilizeSw = sterilizeSw

                info = "${info}杀菌开关：$value \n"
            }


            "YgAntiAcarusLev" -> {
                val acarus = value.toInt()

                mite.value!!.YgAntiAcarusLev = acarus

                info += "除螨程度：$value \n"

            }

            "YgAntiHumidity" -> {
                val a = value.toInt()

                dehumi.value!!.YgAntiHumidity = a

                info += "除湿程度：$a \n"
            }

            "YgAromaConc" -> {
                val aroma = value.toInt()

                // Aroma concentration feeds both the aroma and the purify parameters.
                aro.value!!.YgAromaConc = aroma
                purify.value!!.YgAromaConc = aroma

                info += "香薰浓度：$value \n"

            }
            "YgWarmTemp" -> {
                val warm = value.toInt()

                warmW.value!!.YgWarmTemp = warm

                info += "温度：$value \n"

            }
            "YgAnionSw" -> {
                val violet = value.toInt()

                purify.value!!.YgAnionSw = violet

                info += "负离子选择：$value \n"

            }

            "YgFilterUseTime" -> {

            }

            else -> {

            }
        }
    }

    // Last reported mode name; it keeps its value across batches that carry no YgRunMode item.
    var mode = "待机"

    // Publishing mode here, after every item, means the observer sees the final values of the
    // batch. The status text shows 待机 whenever isRunning is false, whatever mode was reported.
    override fun afterHandleDevAttr(bean: DeviceAttrBean) {

        LogUtils.v("info = $info")

        currentMode.value = mode

        val strStatus = "当前运行状态 ：${if (isRunning) mode else "待机"}"
        findViewById<TextView>(R.id.tvCurrentMode).text = strStatus
    }


    // Fragment manager used for every dialog shown from taps.
    val fm by lazy { supportFragmentManager }

    // Latest warm-clothes schedule, or null after a failed query.
    val wctBean = MutableLiveData<WcTDetailBean>()

    private fun queryWcT() {
        // Falls back to "无ID" when the device has no id. The query asks for schedules of
        // StartTripMode, the identifier clickBtn uses for warm clothes.
        vm.queryWcTime(device!!.id ?: "无ID", "StartTripMode").observe(this) {
            when (it?.status) {
                Status.SUCCESS -> {
                    wctBean.value = it.data
                    // The label appears on success, and dealWithWcT hides it again when the
                    // schedule time has passed.
                    findViewById<TextView>(R.id.tvWcSetTime).visibility = View.VISIBLE

                    dealWithWcT(wctBean.value)
                    dismissLoading()

                }
                Status.LOADING -> {
                    showLoading()
                }
                // On failure the schedule is cleared and the label hidden; loading is dismissed in
                // both outcomes.
                Status.ERROR -> {
                    wctBean.value = null
                    findViewById<TextView>(R.id.tvWcSetTime).visibility = View.GONE
                    dismissLoading()
                }
                else -> {}
            }
        }
    }


    // Only the first rule of the scene is read, so an empty rule list throws. split supplies the
    // month and day for the label, falling back to today's date when triggerDay is null.
    private fun dealWithWcT(value: WcTDetailBean?) {
        value ?: return

        // Current time used for both the minute comparison and the past-schedule check.
        val calendar = Calendar.getInstance()

        val wcBean = value.sceneVo.sceneSetRuleVoList[0]

        val split = wcBean.triggerDay?.split("-") ?: run {
            val nowCal = Calendar.getInstance()
            listOf(nowCal.get(Calendar.YEAR).toString(), (nowCal.get(Calendar.MONTH) + 1).toString(), nowCal.get(Calendar.DATE).toString())
        }

        val evTime = wcBean.triggerTime.split(":")

        val curHour = calendar.get(Calendar.HOUR_OF_DAY)
        val curMin = calendar.get(Calendar.MINUTE)

        // A cycleTime of "8" shows only the time of day and keeps the label visible.
        if (wcBean.cycleTime == "8") {
            // triggerTime is read as "HH:mm" and turned into minutes since midnight, e.g. "07:30"
            // becomes 450.
            findViewById<TextView>(R.id.tvWcSetTime).text = if (evTime[0].toLong() * 60 + evTime[1].toLong() < curHour * 60 + curMin) {
                "已设定暖衣预约：  ${wcBean.triggerTime}"
            } else {
                "已设定暖衣预约：  ${wcBean.triggerTime}"
            }
        } else {

            // If parsing fails or gives null, the time counts as Long.MAX_VALUE, so the label stays
            // visible.
            val wcBeanTime =
                runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm").parse("${wcBean.triggerDay} ${wcBean.triggerTime}") }.getOrNull()?.time ?: Long.MAX_VALUE

            // A schedule already in the past hides the label. Otherwise split[1] and split[2] give
            // month and day, so a yyyy-MM-dd triggerDay shows MM月dd日, or today's month and day
            // when triggerDay is null.
            if (wcBeanTime < calendar.timeInMillis) {
                findViewById<TextView>(R.id.tvWcSetTime).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvWcSetTime).text = "已设定暖衣预约：${split[1]}月${split[2]}日  ${wcBean.triggerTime}"
            }
        }
    }


    // ivSet opens the mode's settings and ivSwitcher starts or stops it; other view ids are
    // ignored.
    override fun onItemClick(v: View, adapter: WardAdapter, data: WardrobeMode, pos: Int) {
        when (v.id) {
            R.id.ivSet -> {
                clickItem(pos, data)
            }
            R.id.ivSwitcher -> {
                clickBtn(pos, data)
            }
        }
    }


    // Passes the tapped mode under "keyWardrobe", and position 0 starts the steward service
    // directly instead of opening a dialog. On simplified products, each dialog from mite removal
    // onward sits one position earlier because dehumidify is absent.
    private fun clickItem(pos: Int, data: WardrobeMode) {
        val bundle = Bundle()
        bundle.putParcelable("keyWardrobe", data)
        if (isSimplified()) {
            when (pos) {
                0 -> {
                    startMode("StartStewardMode")
                }
                1 -> {
                    PurifyFg().apply {
                        arguments = bundle
                    }.show(fm, PurifyFg::class.java.simpleName)
                }
                2 -> {
                    AromFg().apply {
                        arguments = bundle
                    }.show(fm, AromFg::class.java.simpleName)
                }
                3 -> {
                    SterFg().apply {
                        arguments = bundle
                    }.show(fm, SterFg::class.java.simpleName)
                }
                4 -> {
                    MiteFg().apply {
                        arguments = bundle
                    }.show(fm, MiteFg::class.java.simpleName)
                }
                5 -> {
                    DryFg().apply {
                        arguments = bundle
                    }.show(fm, DryFg::class.java.simpleName)
                }
                6 -> {
                    WcFg().apply {
                        arguments = bundle
                    }.show(fm, WcFg::class.java.simpleName)
                }
                7 -> {
                    WarmWindFg().apply {
                        arguments = bundle
                    }.show(fm, WarmWindFg::class.java.simpleName)
                }
            }

        } else {

            when (pos) {
                0 -> {
                    startMode("StartStewardMode")
                }
                1 -> {
                    PurifyFg().apply {
                        arguments = bundle
                    }.show(fm, PurifyFg::class.java.simpleName)
                }
                2 -> {
                    AromFg().apply {
                        arguments = bundle
                    }.show(fm, AromFg::class.java.simpleName)
                }
                3 -> {
                    SterFg().apply {
                        arguments = bundle
                    }.show(fm, SterFg::class.java.simpleName)
                }
                4 -> {
                    DehuFg().apply {
                        arguments = bundle
                    }.show(fm, DehuFg::class.java.simpleName)
                }
                5 -> {
                    MiteFg().apply {
                        arguments = bundle
                    }.show(fm, MiteFg::class.java.simpleName)
                }
                6 -> {
                    DryFg().apply {
                        arguments = bundle
                    }.show(fm, DryFg::class.java.simpleName)
                }
                7 -> {
                    WcFg().apply {
                        arguments = bundle
                    }.show(fm, WcFg::class.java.simpleName)
                }
                8 -> {
                    WarmWindFg().apply {
                        arguments = bundle
                    }.show(fm, WarmWindFg::class.java.simpleName)
                }
            }
        }
    }

    // Tapping the switch of the mode already running stops it. Any other tap, including one made
    // while a different mode runs, sends the start service for that position with its parameter
    // object as JSON.
    private fun clickBtn(pos: Int, data: WardrobeMode) {
        if (isRunning && data.name == currentMode.value) {
            closeRunningMode()
        } else {
            if (isSimplified()) {

                // Positions match the simplified grid: 4 is mite removal, 5 drying, 6 warm clothes
                // and 7 warm wind.
                when (pos) {
                    0 -> {
                        startMode("StartStewardMode")
                    }
                    1 -> {
                        val caryF = GsonUtils.toJson(purify.value)
                        startMode("StartCleanMode", caryF)
                    }
                    2 -> {
                        startMode("StartAromaMode", GsonUtils.toJson(aro.value))
                    }
                    3 -> {
                        startMode("StartSterilizeMode", GsonUtils.toJson(ste.value))
                    }
                    4 -> {
                        startMode("StartAntiAcaMode", GsonUtils.toJson(mite.value))
                    }
                    5 -> {
                        startMode("StartDryingMode", GsonUtils.toJson(dry.value))
                    }
                    6 -> {
                        startMode("StartTripMode", GsonUtils.toJson(leave.value))
                    }
                    7 -> {
                        startMode("StartWarmMode", GsonUtils.toJson(warmW.value))
                    }
                }

            } else {
                // The full grid adds dehumidify at 4, which moves mite removal to 5 and the rest
                // up to warm wind at 8.
                when (pos) {
                    0 -> {
                        startMode("StartStewardMode")
                    }
                    1 -> {

                        val caryF = GsonUtils.toJson(purify.value)
                        startMode("StartCleanMode", caryF)
                    }
                    2 -> {
                        startMode("StartAromaMode", GsonUtils.toJson(aro.value))
                    }
                    3 -> {
                        startMode("StartSterilizeMode", GsonUtils.toJson(ste.value))
                    }
                    4 -> {
                        startMode("StartAntiHumMode", GsonUtils.toJson(dehumi.value))
                    }
                    5 -> {
                        startMode("StartAntiAcaMode", GsonUtils.toJson(mite.value))
                    }
                    6 -> {
                        startMode("StartDryingMode", GsonUtils.toJson(dry.value))
                    }
                    7 -> {
                        startMode("StartTripMode", GsonUtils.toJson(leave.value))
                    }
                    8 -> {
                        startMode("StartWarmMode", GsonUtils.toJson(warmW.value))
                    }
                }
            }
        }
    }

    // Writes YgRunModeSw 0 as a property change rather than invoking a service, and a null product
    // key or device name becomes an empty string. Success shows nothing; failure shows 操作失败！.
    private fun closeRunningMode() {
        vm.changeDevState(device!!.productKey ?: "", device!!.deviceName ?: "", "{\"YgRunModeSw\":0}").observe(this) {
            when (it?.status) {
                Status.SUCCESS -> {
                    it.data
                    dismissLoading()
                }
                Status.LOADING -> {
                    showLoading()
                }
                Status.ERROR -> {
                    SnackbarExtUtils.showTipView("操作失败！")
                    dismissLoading()
                }
                else -> {}
            }
        }
    }


    // Does nothing when device is null. Every mode start goes through here, including steward mode
    // with the default "{}", and loading is shown while the request runs.
    private fun startMode(identifier: String, args: String = "{}") {
        device?.apply {
            vm.invokeDeviceService(productKey ?: "", deviceName ?: "", identifier, args).observe(this@WardrobeAct) {
                when (it?.status) {
                    Status.SUCCESS -> {
                        it.data
                        dismissLoading()
                    }
                    Status.LOADING -> {
                        showLoading()
                    }
                    Status.ERROR -> {
                        SnackbarExtUtils.showTipView("操作失败！")
                        dismissLoading()
                    }
                    else -> {}
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.act_wardrobe
    override fun getOfflineDrawable(): Int = R.drawable.devicepage_pic_wardrobe_offline


}

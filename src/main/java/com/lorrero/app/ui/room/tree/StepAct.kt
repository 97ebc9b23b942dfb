/*
 * Edits one step of a light mode. The action arrives under the keyLS extra, and the wheels, radio
 * buttons and two seek bars rewrite its runTime, interval, gradual, brightness and colour values
 * in place. Two tabs list the device's lights and light groups, built from attribute batches:
 * onHandleDevAttr collects the count, the on-keys and the group ids, and afterHandleDevAttr builds
 * the rows once and marks the action's target. Save sets the action's type from the chosen row and
 * returns the action as the activity result.
 */
package com.lorrero.app.ui.room.tree

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.model.room.TabDataBean
import cn.calterix.base.data.src.Status
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.ui.CalterixIndicator
import cn.calterix.base.ui.BaseActivity
import cn.calterix.base.utils.DaliLightUtil
import cn.calterix.base.utils.SnackbarExtUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.device.DevBaseAct
import com.lorrero.app.ui.room.tree.bean.CicruitBean
import com.lorrero.app.ui.room.tree.bean.LightBean
import com.lorrero.app.ui.room.tree.bean.LightGroupBean
import com.lorrero.app.ui.room.tree.tabs.LightFg
import com.lorrero.app.ui.room.tree.tabs.MyTabAdapter
import com.lorrero.app.ui.room.wardrobe.WardrobeVm
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder
import com.zyyoona7.wheel.WheelView
import kotlinx.android.synthetic.main.act_light_step_ii.*
import kotlin.math.roundToInt


//关联模式结果码
const val CODE_RESULT = 888
const val KEY_RESULT = "keyResult"
const val KEY_LS = "keyLS"
const val KEY_POS = "keyPos" //索引
const val POS_DEFAULT = -99 //默认索引


class StepAct : DevBaseAct(), WheelView.OnItemSelectedListener<Int>, OnRangeChangedListener, QMUIBasicTabSegment.TabBuilderUpdater {
    override val vm by lazy { getVM(WardrobeVm::class.java) }

    /**
     * The light or group row that was picked. Its name, 灯 for a light or 灯组 for a group, decides
     * which tab is used and what type is saved.
     */
    val chosenOne = MutableLiveData<CicruitBean>()
    /**
     * The incoming action; the !! throws if the keyLS extra is missing. Because it is lazy, it is
     * first read in initData.
     */
    val bean by lazy { intent.getParcelableExtra<ModeActionUtil.ModeActionBean.Action>("keyLS")!! }
    /**
     * A placeholder until initData points it at bean. Every handler below then edits that same
     * object, so changes land directly on the incoming action.
     */
    val setting = MutableLiveData<ModeActionUtil.ModeActionBean.Action>().apply { value = ModeActionUtil.ModeActionBean.Action().apply { interval = 100 } }
    var type = 88



    override fun initData() {
        super.initData()

        setting.value!!.interval = 100

        setting.value = bean
        LogUtils.d("ModeActionUtil.ModeActionBean.Action = $bean")
        tvCenter?.text = "配置步骤"

        type = intent?.getIntExtra("keyType", 88)?:88
    }

    /**
     * Index 0 is the lights tab and index 1 the groups tab; every fgs[0] or fgs[1] below relies on
     * that order.
     */
    private val fgs = arrayListOf(LightFg(), LightFg().apply { isGroup = true })
    private val vpAdapter by lazy { MyTabAdapter(supportFragmentManager, fgs) }
    // number of valid lights, reported by ValidLightCnt
    var a = 47
    val lightStas: MutableList<String> = ArrayList()
    /**
     * Rows are built only from the first batch. Later batches only refresh the selection and
     * on-states, so a changed light count or group list does not add or remove rows.
     */
    var isInit = true
    // active light group ids
    var g = arrayOf<Int>()
    private fun initWv() {
        val textSize = sp2px(this, 40f)
        wvTime.setTextSize(textSize,false)
        wvTimeInterval.setTextSize(textSize,false)

        val selectedTextColor = Color.parseColor("#DFA95A")
        wvTime.setSelectedItemTextColor(selectedTextColor)
        wvTimeInterval.setSelectedItemTextColor(selectedTextColor)

        val textColor = Color.parseColor("#DFA95A")
        wvTime.setNormalItemTextColor(textColor)
        wvTimeInterval.setNormalItemTextColor(textColor)

        val lineSpace = sp2px(this, 20f)
        wvTime.setLineSpacing(lineSpace.toFloat())
        wvTimeInterval.setLineSpacing(lineSpace.toFloat())

        wvTime.onItemSelectedListener = this
        wvTimeInterval.onItemSelectedListener = this

        // wvTime offers 0 to 10 and wvTimeInterval offers 1 to 10. A wvTime position therefore
        // equals its value, while an interval position is its value minus one; for example, an
        // interval of 300 selects value 3 at position 2.
        val mData: MutableList<Int> = ArrayList()
        val mData2: MutableList<Int> = ArrayList()
        for (i in 0..10) {
            mData.add(i)
            if (i > 0) mData2.add(i)
        }
        (wvTime as WheelView<Int>).setData(mData)
        (wvTimeInterval as WheelView<Int>).setData(mData2)
    }

    override fun getLayoutId() = R.layout.act_light_step_ii

    override fun initView() {
        initTabs()
        initWv()
        initRg()
        initToolbar()

        setting.value!!.apply {
            // runTime packs the wheel value with gradual as runTime = value × 100 + gradual × 10,
            // where gradual already holds the radio choice times ten. Example: wheel 3 with rb2
            // stores gradual 20 and runTime 300 + 200 = 500, which decodes here as (500 − 200) /
            // 100 = 3. A runTime of 0 stays 0.
            val time = if (runTime == 0) runTime else (runTime - gradual * 10) / 100
            wvTime.setSelectedItemPosition(time, true)
            wvTimeInterval.setSelectedItemPosition(interval / 100 - 1, true)

            // Only gradual values of 10, 20, 40 or 80 check a button; any other value leaves the
            // group unchecked.
            when (gradual / 10) {
                1 -> rb1.isChecked = true
                2 -> rb2.isChecked = true
                4 -> rb4.isChecked = true
                8 -> rb8.isChecked = true
            }
            sbBrightness.setIndicatorTextStringFormat("${brightness.toFloat()}%%")
            // The colour slider shows the K that DaliLightUtil maps from the action's R;
            // onStopTrackingTouch maps it back.
            sbColor.setIndicatorTextStringFormat("${DaliLightUtil.getLightByR(R).k.toFloat()}K")

            sbBrightness.setProgress(brightness.toFloat())
            sbColor.setProgress(DaliLightUtil.getLightByR(R).k.toFloat())
        }

        sbColor.setOnRangeChangedListener(this)
        sbBrightness.setOnRangeChangedListener(this)

        // Picking in one tab clears the selection in the other, so only one target shows as
        // chosen.
        chosenOne.observe(this) {
            if(it?.name == "灯组") fgs[0].updateSelectedPos(-1)
            else if (it != null) fgs[1].updateSelectedPos(-1)
        }
    }

    private fun initTabs() {
        tabs.updateParentTabBuilder(this)
        val drawable = ContextCompat.getDrawable(this, R.drawable.shape_indicator)
        val indicator = CalterixIndicator(drawable!!, false, false,16, Color.parseColor("#EDB96B"))
        tabs.setIndicator(indicator)
        tabs.setHideIndicatorWhenTabCountLessTwo(true)
        tabs.setupWithViewPager(vp, true, true)
        vp.adapter = vpAdapter
    }

    private fun initToolbar() {
        tvMore?.setBackgroundResource(R.drawable.shape_orange)
        tvMore?.text = "保存"
        ivMore?.visibility = View.GONE
        tvMore?.visibility = View.VISIBLE
        tvMore?.setOnClickListener {
            // Type 0 marks a single light and 1 a group; with nothing picked, the action keeps its
            // own type. afterHandleDevAttr reads serial according to this type.
            setting.value!!.type = if(TextUtils.isEmpty(chosenOne.value?.name)) bean.type
            else if(chosenOne.value?.name == "灯")0 else 1
            // Echoes the caller's keyPos back unchanged, or -99 when it is absent.
            setResult(RESULT_OK, Intent().putExtra("keyResult", setting.value!!).putExtra("keyPos", intent.getIntExtra("keyPos", -99)))
            finish()
        }
    }

    private fun initRg() {
        rg.setOnCheckedChangeListener { _, c ->
            setting.value!!.apply {
                // the action's own R field hides the R class in this scope
                val gradual = when (c) {
                    com.lorrero.app.R.id.rb1 -> 1
                    com.lorrero.app.R.id.rb2 -> 2
                    com.lorrero.app.R.id.rb4 -> 4
                    else -> 8
                }
                // Stores the choice times ten and repacks runTime with the current wheel value.
                // Example: rb4 with wheel 2 gives gradual 40 and runTime 200 + 400 = 600.
                this.gradual = gradual * 10
                val it = wvTime.selectedItemData as Int
                val runTime = if (it == 0) it else it * 100 + setting.value!!.gradual * 10
                this.runTime = runTime
            }
        }
    }

    override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {}

    override fun onItemSelected(wheelView: WheelView<Int>?, data: Int?, position: Int) {
        when (wheelView?.id) {
            R.id.wvTime -> {
                data!!
                // Uses the same packing as initRg; choosing 0 stores 0 with no gradual part.
                val runTime = if (data == 0) data else data * 100 + setting.value!!.gradual * 10
                setting.value!!.runTime = runTime
            }
            R.id.wvTimeInterval -> setting.value!!.interval = data!! * 100
        }
    }

    /**
     * Toggles a light or group on the device. The request carries the opposite of the row's
     * current sta: off with brightness 0, or on with brightness 100. It is sent as oneKeySomeLight
     * for a light or oneKeyGroupCtr for a group. device must be set or the !! throws.
     */
    fun operateSingleLight(data: CicruitBean, pos: Int) {
        LogUtils.v("OkHttpClient   CicruitBean = $data")
        vm.invokeDeviceService(device!!.productKey ?: "", device!!.deviceName ?: "", if (data.name == "灯") "oneKeySomeLight" else "oneKeyGroupCtr",
        GsonUtils.toJson(
            if (data.name == "灯") LightBean(data.pos, if (data.sta == 1) 0 else 1, if (data.sta == 1) 0 else 100, TreeColor(153, 0))
            else LightGroupBean(data.pos, if (data.sta == 1) 0 else 1, if (data.sta == 1) 0 else 100, TreeColor(153, 0))
        )).observe(this) { st ->
            when (st?.status) {
                Status.SUCCESS -> {
                    dismissLoading()
                }
                Status.LOADING -> {
                    showLoading()
                }
                // The row was already flipped below, so an error flips it back and redraws it.
                Status.ERROR -> {
                    SnackbarExtUtils.showTipView("操作失败！")
                    data.sta = if(data.sta == 1) 0 else 1
                    if(data.name == "灯组") fgs[1].notifyItemChanged(pos)
                    else fgs[0].notifyItemChanged(pos)
                    dismissLoading()
                }
                else -> {}
            }
        }
        // Flips the row at once without waiting for the reply; the payload above was built from
        // the old state. The ERROR branch undoes the flip.
        data.sta = if(data.sta == 1) 0 else 1
        if(data.name == "灯组") fgs[1].notifyItemChanged(pos)
        else fgs[0].notifyItemChanged(pos)
    }

    override fun beforeHandleDevAttr(bean: DeviceAttrBean) {
        lightStas.clear()
    }

    override fun onHandleDevAttr(item: DeviceAttrBeanItem) {
        val v = item.deviceAttrValue
        val k = item.deviceAttrKey
        if (!k.isNullOrEmpty() && !v.isNullOrEmpty()) {
            if (k == "ValidLightCnt") a = v.toInt()
            if ((k.startsWith("LfTreeLtSw") || k.startsWith("BasicLtSw"))) {
                if (v == "1") lightStas.add(k)
            }

            if(k == "LfTreeActiveGroup" || k == "BasicLtActiveGroup")
            {
                LogUtils.e("ActiveGroup v = $v")
                // The value is a JSON array of group ids; a null parse leaves an empty array.
                g = GsonUtils.fromJson(v, Array<Int>::class.java) ?: arrayOf()
            }
        }
    }

    override fun afterHandleDevAttr(bean: DeviceAttrBean) {
        if (isInit) {
            val list = ArrayList<CicruitBean>()
            // Light rows use the index 0 to a − 1 as pos, and their nickName is the attribute
            // prefix plus that index.
            for (i in 0 until a)
                list.add(CicruitBean(pos = i, sta = 0, nickName = "${if (type == 88) "LfTreeLtSw" else "BasicLtSw"}$i"))
            fgs[0].update(list)
            val groupList = ArrayList<CicruitBean>()
            for(i in g.indices)
                // Group rows use the group id as pos but the list index in the nickName.
                groupList.add(CicruitBean("灯组", pos = g[i], sta = 0, nickName = "${if (type == 88) "LfTreeLtSw" else "BasicLtSw"}$i"))
            isInit = false
            fgs[1].update(groupList)
        }

        // For a group action, serial is a group id, so its index in g is selected, or -1 if
        // absent. For a light action, serial is the row index itself.
        if (setting.value!!.type != 0) {
            fgs[1].updateSelectedPos(g.indexOfFirst { it == setting.value!!.serial })
        } else {
            val index = setting.value!!.serial
            LogUtils.v("index = $index    setting.value!!.type = ${setting.value!!.type}")
            fgs[0].updateSelectedPos(index)
        }
        fgs[0].updateLStas(lightStas)

        BaseAttrHandler.customizeSuccessObserver(this, vm.queryTabData(device!!.id!!)) {
            LogUtils.e("rowan","tabData?.size="+it?.size)
            it?.let {
                bindGroupNames(it)
            }
        }
    }

    private fun bindGroupNames(tabData: TabDataBean){
        if(tabData.isEmpty()) return
        fgs[1].bindGroupNames(tabData)
    }

    override fun onRangeChanged(
        view: RangeSeekBar,
        leftValue: Float,
        rightValue: Float,
        isFromUser: Boolean
    ) {
        // Only updates the slider label while dragging; the action takes the values in
        // onStopTrackingTouch.
        val v = view.leftSeekBar.progress.roundToInt()
        if (view.id == R.id.sbBrightness)
            view.setIndicatorTextStringFormat("${v}%%")
        else view.setIndicatorTextStringFormat("${v}K")
    }

    /**
     * Reads both sliders whichever one moved. It then sets brightness and the R and G that
     * DaliLightUtil maps from the K value, with B forced to 0.
     */
    override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
        val p = sbBrightness.leftSeekBar.progress.roundToInt()
        val k = sbColor.leftSeekBar.progress.roundToInt()
        setting.value!!.apply {
            brightness = p
            R = DaliLightUtil.getLightByK(k).r
            B = 0
            G = DaliLightUtil.getLightByK(k).g
        }
    }

    override fun update(builder: QMUITabBuilder) {
        builder
            .setTextSize(QMUIDisplayHelper.sp2px(this, 14), QMUIDisplayHelper.sp2px(this, 14))
            .setColorAttr(Color.parseColor("#FFFFFF"), Color.parseColor("#EDB96B"))
            .setColor(Color.parseColor("#FFFFFF"), Color.parseColor("#EDB96B"))
            .setDynamicChangeIconColor(false)
    }

    companion object {
        /**
         * ctx must be a BaseActivity or the cast throws. The request code 888 equals CODE_RESULT,
         * and the result comes back under keyResult and keyPos.
         */
        fun startAct(ctx: Context, bean: ModeActionUtil.ModeActionBean.Action, device: CommonlyUsedDevice, pos: Int = -99, type: Int = 88) {
            (ctx as BaseActivity).startActivityForResult(Intent(ctx, StepAct::class.java).putExtra("keyLS", bean).putExtra("keyPos", pos).putExtra("keyType", type).putExtra("keyDevice", device), 888)
        }
    }
}

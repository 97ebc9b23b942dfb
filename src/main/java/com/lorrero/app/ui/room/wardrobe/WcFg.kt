/*
 * Shows a dialog for booking, editing or deleting a timed service call on a wardrobe device, using
 * a month/day picker plus hour and minute wheels. The shared act.wctBean value drives the form:
 * dealWithWcT redraws the status text and wheels whenever it changes, and saveWcT adds a booking
 * when it is null or edits the existing one otherwise. The mode values sent with a booking come
 * from the shared leave value, which getModeParam and onAction sync with w and inWind. After each
 * add, edit or delete request succeeds, act.initData is called to reload data.
 */
package com.lorrero.app.ui.room.wardrobe

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import cn.calterix.base.data.model.room.EditWcParam
import cn.calterix.base.data.model.room.EditSceneVo
import cn.calterix.base.data.model.room.ServiceParam
import cn.calterix.base.data.model.room.ServiceParamII
import cn.calterix.base.data.model.room.WcParam
import cn.calterix.base.data.model.room.WcTDetailBean
import cn.calterix.base.data.model.scene.SceneActionResultInfo
import cn.calterix.base.data.model.scene.SceneRuleInfo
import cn.calterix.base.data.model.scene.SceneTriggerRuleInfo
import cn.calterix.base.data.model.scene.SceneWrapInfo
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.SnackbarExtUtils
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.base.TipDialogFg
import com.lorrero.app.ui.room.wardrobe.function.IWardrobe
import com.lorrero.app.ui.room.wardrobe.function.IWs
import com.lorrero.app.ui.room.wardrobe.function.inWind
import com.lorrero.app.ui.room.wardrobe.function.w
import com.lorrero.app.ui.room.wardrobe.param.Leave
import com.qmuiteam.qmui.kotlin.dip
import com.zyyoona7.picker.DatePickerView
import com.zyyoona7.wheel.WheelView
import kotlinx.android.synthetic.main.dfg_wc.*
import java.text.SimpleDateFormat
import java.util.Calendar

class WcFg : BaseWardrobeFg(), IWardrobe, IWs {
    var isFromHome = false
    override fun isSbWs(): Boolean = false
    /**
     * Writes the current w value and the inWind value (falling back to the stored wind speed when
     * inWind is null) into the shared leave object in place, then returns that same object; both
     * leave.value and w.value must be non-null.
     */
    override fun getModeParam(): Leave = leave.value!!.apply {
            YgCabinetOption = w.value!!
            YgInnerWindSpeed = inWind.value ?: YgInnerWindSpeed
        }

    override fun getLayoutFactor(): IntArray = intArrayOf(dip(350), dip(625))
    override fun getViewLayout(): Int = R.layout.dfg_wc

    override fun initView(savedInstanceState: Bundle?, args: Bundle?) {
        initWv()
        vHolder.setOnClickListener { wcSub.visibility = View.VISIBLE }
        tvCancel.setOnClickListener { wcSub.visibility = View.GONE }
        tvDel.setOnClickListener {
            if (act.wctBean.value == null) {
                SnackbarExtUtils.showTipView("请先设定预约时间!")
                return@setOnClickListener
            }
            showDelTipDialog()
        }
        tvSave.setOnClickListener { saveWcT() }
        cbEveryDay.setOnClickListener { it.isSelected = !it.isSelected }

        // Registered after the listeners so that every later change to act.wctBean, including
        // null, redraws the status text, the wheels and the panel's visibility.
        act.wctBean.observe(this) { dealWithWcT(it) }
        // initWv must run first: the wheels then hold 00 to 23 and 00 to 59 in order, so a wheel
        // position equals the hour or minute value and the current time can be used as an index.
        val hour = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
        val minute = Calendar.getInstance()[Calendar.MINUTE]
        wvH.setSelectedItemPosition(hour, true)
        wvM.setSelectedItemPosition(minute, true)
    }

    private fun dealWithWcT(wcTDetailBean: WcTDetailBean?) {
        // The text is reset first so that a null bean or a past one-time booking both end showing
        // the no-booking state.
        tvTimeSet.text = "当前无预约，可设定"
        if (wcTDetailBean == null) {
            wcSub.visibility = View.GONE
            return
        }
        if (isFromHome) wcSub.visibility = View.VISIBLE else wcSub.visibility = View.GONE
        val now = Calendar.getInstance()
        // Only the first trigger rule is read, so the bean is expected to carry at least one rule.
        val sceneSetRuleVoII = wcTDetailBean.sceneVo.sceneSetRuleVoList[0]
        // A triggerDay such as "y-m-d" splits into year, month and day at indexes 0, 1 and 2; when
        // it is null, today's date is used, with 1 added because Calendar months count from zero.
        val dpY = sceneSetRuleVoII.triggerDay?.split("-") ?: let {
            val calendar = Calendar.getInstance()
            listOf(calendar[Calendar.YEAR].toString(), (calendar[Calendar.MONTH] + 1).toString(), calendar[Calendar.DAY_OF_MONTH].toString())
        }
        // A triggerTime of "07:30" splits into hour 7 and minute 30; any other shape makes the
        // index or toLong calls throw.
        val dpM = sceneSetRuleVoII.triggerTime.split(":")
        val nowH = now[Calendar.HOUR_OF_DAY]
        val nowM = now[Calendar.MINUTE]
        val hour = dpM[0].toLong()
        val minute = dpM[1].toLong()
        LogUtils.v("wctBean.sceneVo.cycleTime = ${sceneSetRuleVoII.cycleTime}")
        // The checkbox is checked only when cycleTime is "8", the same value saveWcT writes when
        // the box is checked.
        cbEveryDay.isChecked = sceneSetRuleVoII.cycleTime == "8"
        if (sceneSetRuleVoII.cycleTime == "8") {//每天一次
            tvTimeSet.text = if (hour * 60 + minute < nowH * 60 + nowM) "已设定：  ${sceneSetRuleVoII.triggerTime}" else "已设定： ${sceneSetRuleVoII.triggerTime}"
            wvH.setSelectedItemPosition(hour.toInt())
            wvM.setSelectedItemPosition(minute.toInt())
            dpv.setSelectedDay(dpY[2].toInt())
            dpv.setSelectedMonth(dpY[1].toInt())
        } else {//专属某天
            // A parse failure, or a null triggerDay (which puts the text "null" into the string),
            // yields Long.MAX_VALUE, so the booking counts as future and is shown using the
            // fallback date.
            val startDate = runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm").parse("${sceneSetRuleVoII.triggerDay} ${sceneSetRuleVoII.triggerTime}") }.getOrNull()?.time
                ?: Long.MAX_VALUE
            // A one-time booking whose start has already passed is shown as no booking, and the
            // wheels keep their current positions.
            if (startDate < now.timeInMillis) {
                tvTimeSet.text = "当前无预约，可设定"
            } else {
                tvTimeSet.text = "已设定：${dpY[1]}月${dpY[2]}日  ${sceneSetRuleVoII.triggerTime}"
                wvH.setSelectedItemPosition(hour.toInt())
                wvM.setSelectedItemPosition(minute.toInt())
                dpv.setSelectedDay(dpY[2].toInt())
                dpv.setSelectedMonth(dpY[1].toInt())
            }
        }
    }

    private fun saveWcT() {
        // The year item is hidden by initWv, but selectedYear is still read to build the full
        // date.
        val y = dpv.selectedYear
        val mo = dpv.selectedMonth
        val d = dpv.selectedDay
        val h = wvH.selectedItemData as String
        val m = wvM.selectedItemData as String
        val now = Calendar.getInstance()
        // Month and day are not zero-padded (for example month 6 and day 5 give "y-6-5"), which
        // the numeric fields of this pattern still accept; the hour and minute strings come padded
        // from the wheel data.
        val startDateLong = SimpleDateFormat("yyyy-MM-dd HH:mm").parse("$y-$mo-$d $h:$m")?.time
            ?: Long.MAX_VALUE
        // A time earlier than now is rejected before any request, so past bookings are never sent.
        if (startDateLong < now.timeInMillis) {
            SnackbarExtUtils.showTipView("请选择合法时间点！")
            return
        }
        // A null device throws here, after the time check.
        val device = act.device!!

        if (act.wctBean.value == null) {//添加
            vm.addWcTime(
                WcParam().apply {
                    deviceId = device.id ?: ""
                    identifier = "StartTripMode"
                    serviceName = "启用出行模式"
                    // These values are read straight from leave.value as it stands; w and inWind
                    // reach it only if getModeParam or something else has already copied them in.
                    serviceParamList.add(
                        ServiceParam().apply {
                            identifier = "YgCabinetOption"
                            name = "衣柜柜体选择"
                            value = "${leave.value!!.YgCabinetOption}"
                            dataType = "int"
                        }
                    )
                    serviceParamList.add(
                        ServiceParam().apply {
                            identifier = "YgInnerWindSpeed"
                            name = "衣柜内循环风速"
                            value = "${leave.value!!.YgInnerWindSpeed}"
                            dataType = "int"
                        }
                    )
                    sceneVo = SceneWrapInfo().apply {
                        this.setIsReuse(false)
                        this.name = "暖衣预约" + device.deviceName
                        this.sndControl = 0
                        this.sceneSetRuleVoList = ArrayList<SceneTriggerRuleInfo>().apply {

                            add(SceneTriggerRuleInfo("2").apply {
                                // "8" when the checkbox is checked and "7" otherwise; dealWithWcT
                                // reads this value back to set the checkbox.
                                cycleTime = if (cbEveryDay.isChecked) "8" else "7"
                                triggerTime = "$h:$m"
                                triggerDay = "$y-$mo-$d"
                            })
                        }
                        this.ruleGroupVoList = ArrayList<SceneRuleInfo>().apply {
                            add(SceneRuleInfo().apply {
                                // sets the scene's name again
                                name = "暖衣预约" + device.deviceName
                                this.scenesSetList = mutableListOf(
                                    SceneActionResultInfo().apply {
                                        this.deviceId = device.id
                                        this.actionType = "3"
                                        this.serviceIdentifier = "StartTripMode"
                                        this.serviceIdentifierName = "启用出行模式"
                                    }
                                )
                            })
                        }
                    }
                }
            ).observe(this) {
                it?.let {
                    when (it.status) {
                        Status.SUCCESS -> {
                            SnackbarExtUtils.showTipView("预约成功！")
                            act.initData()
                            dismiss()
                            dismissLoading()
                        }
                        Status.LOADING -> showLoading()
                        Status.ERROR -> {
                            SnackbarExtUtils.showTipView("操作失败！")
                            dismissLoading()
                        }
                        else -> Unit
                    }
                }
            }

        } else {//编辑

            val bean = act.wctBean.value!!
            vm.editWcTime(
                EditWcParam().apply {
                    id = bean.id
                    sceneVo = EditSceneVo().apply {
                        id = bean.sceneVo.id
                        isReuse = bean.sceneVo.isReuse
                        name = bean.sceneVo.name
                        ruleGroupVoList = bean.sceneVo.ruleGroupVoList
                        // apply changes the rule list of the bean held in act.wctBean in place, so
                        // the observed bean already shows the new time before the server answers.
                        sceneSetRuleVoList = bean.sceneVo.sceneSetRuleVoList.apply {
                            this[0].cycleTime = if (cbEveryDay.isChecked) "8" else "7"
                            this[0].triggerTime = "$h:$m"
                            this[0].triggerDay = "$y-$mo-$d"
                        }
                        sndControl = bean.sceneVo.sndControl
                    }
                    // Index 0 receives the wind speed and index 1 the cabinet option, so the
                    // existing list must hold at least two entries in that order; when leave.value
                    // is null, the stored values are sent unchanged.
                    serviceParamList = bean.userDeviceServiceVo.serviceParamList.apply {
                        leave.value?.let {
                            this[0].value = "${it.YgInnerWindSpeed}"
                            this[1].value = "${it.YgCabinetOption}"
                        }
                    } ?: ArrayList<ServiceParamII>()
                }
            ).observe(this) {
                // Unlike the add path, success here reloads data but leaves the dialog open.
                it?.let {
                    when (it.status) {
                        Status.SUCCESS -> {
                            SnackbarExtUtils.showTipView("修改成功！")
                            act.initData()
                            dismissLoading()
                        }
                        Status.LOADING -> showLoading()
                        Status.ERROR -> {
                            SnackbarExtUtils.showTipView("操作失败！")
                            dismissLoading()
                        }
                        else -> Unit
                    }
                }
            }

        }
    }

    fun delT() {
        // Falls back to an empty id when no booking is loaded; the delete button's guard normally
        // stops that case before the dialog opens.
        val id = act.wctBean.value?.id ?: ""
        vm.delWcTime(id).observe(this) {
            it?.let {
                when (it.status) {
                    Status.SUCCESS -> {
                        SnackbarExtUtils.showTipView("删除成功！")
                        act.initData()
                        dismissLoading()
                    }
                    Status.LOADING -> showLoading()
                    Status.ERROR -> {
                        SnackbarExtUtils.showTipView("操作失败！")
                        dismissLoading()
                    }
                    else -> Unit
                }
            }
        }
    }

    private fun initWv() {
        dpv.hideYearItem()
        dpv.monthWv.setTextSize(20f, true)
        dpv.dayWv.setTextSize(20f, true)
        dpv.monthTv.setTextSize(20f)
        dpv.dayTv.setTextSize(20f)
        wvH.setTextSize(20f, true)
        wvM.setTextSize(20f, true)
        val hourData = ArrayList<String>()
        val minuteData = ArrayList<String>()
        // Builds 24 hour labels and 60 minute labels, padded to two digits, so saveWcT can cast
        // the selected item to String and use it directly in "HH:mm".
        for (h in 0 until 24)
            hourData += add0ForUnderTen(h)
        for (m in 0 until 60)
            minuteData += add0ForUnderTen(m)
        // The wheels are declared without an item type, so an unchecked cast is needed before
        // setData accepts String lists.
        @Suppress("UNCHECKED_CAST")
        (wvH as WheelView<String>).setData(hourData)
        @Suppress("UNCHECKED_CAST")
        (wvM as WheelView<String>).setData(minuteData)
    }

    private fun add0ForUnderTen(underTen: Int): String {
        // 7 gives "07" and 12 gives "12"; values outside 0 to 9, negatives included, are returned
        // unpadded.
        return if (underTen in 0..9) "0$underTen" else "$underTen"
    }

    override fun onAction() {
        // Runs both action hooks first, then pushes the current cabinet option and wind speed from
        // leave into them; leave.value must be non-null, and the local val shadows the leave
        // property.
        onWardrobeAction()
        onWsAction()
        leave.apply {
            val leave = value!!
            onWardrobeData(leave.YgCabinetOption)
            onWsData(leave.YgInnerWindSpeed)
        }
    }

    override fun onResume() {
        super.onResume()
        // Applied on every resume, so these view states are restored even if other code changed
        // them while the fragment was paused.
        ivIn.isSelected = true
        ivOut.isEnabled = false
        tvOut.alpha = 0.5f
    }

    override val rv: List<View>
        get() = mutableListOf<View>(ivRight, ivRightB)
    override val lv: List<View>
        get() = mutableListOf<View>(ivLeft, ivLeftB)
    override val hv: ImageView
        get() = ivH
    override val lowV: ImageView
        get() = ivL

    private fun showDelTipDialog() {
        // delT runs only when the callback's argument is true; the lambda returns true in both
        // cases.
        TipDialogFg("是否删除该预约", onClick = { if (it) this@WcFg.delT(); true }).show(childFragmentManager, "TipDialogFg")
    }
}

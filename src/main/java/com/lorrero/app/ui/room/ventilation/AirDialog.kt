/*
 * Shows a bottom-sheet dialog with two mutually exclusive mode toggles, seven number bars and a
 * switch, and turns their state into a JSON settings string. Each user change to a toggle or bar
 * calls params(), which reads every widget and hands the JSON to onClick. The switch instead
 * reports one key and its checked state through onCheck. refresh() writes incoming string values
 * back into the widgets, turning seconds back into bar values. The bar listeners keep bars 3 to 7
 * at or below bar 2.
 */
package com.lorrero.app.ui.room.ventilation

import android.content.Context
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import cn.calterix.base.ext.dFormat
import cn.calterix.base.ext.toJson
import cn.calterix.base.widget.NumberProgressBar
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.lorrero.app.R

/**
 * All views are inflated and looked up in init, so every lateinit field is set as soon as the
 * constructor returns.
 */
class AirDialog(context: Context) {
    lateinit var dialog: MaterialDialog
    lateinit var tvAdd: TextView
    lateinit var tvCute: TextView
    lateinit var close: AppCompatImageView
    lateinit var NProgress1: NumberProgressBar
    lateinit var NProgress2: NumberProgressBar
    lateinit var NProgress3: NumberProgressBar
    lateinit var NProgress4: NumberProgressBar
    lateinit var NProgress5: NumberProgressBar
    lateinit var NProgress6: NumberProgressBar
    lateinit var NProgress7: NumberProgressBar
    lateinit var itemSwitch: SwitchCompat
    /**
     * Receives the JSON built by params(). The default does nothing, so changes are dropped until
     * a caller assigns it.
     */
    var onClick: (String) -> Unit = {}
    /**
     * Called only with the key "XfManuOutModeSw" and the switch's checked state after the click.
     */
    var onCheck: (String, Boolean) -> Unit = { _: String, _: Boolean -> }


    init {
        // The custom view must be attached here before getCustomView() below, because every view
        // lookup depends on it.
        dialog = MaterialDialog(context, BottomSheet(LayoutMode.WRAP_CONTENT))
            .customView(
                R.layout.dialog_air_mode,
                scrollable = true,
                noVerticalPadding = true,
                horizontalPadding = false,
                dialogWrapContent = true
            )
        dialog.getCustomView().apply {
            tvAdd = findViewById(R.id.tv_add)
            tvCute = findViewById(R.id.tv_cute)
            close = findViewById(R.id.aiv_close)
            NProgress1 = findViewById(R.id.nprogress1)
            NProgress2 = findViewById(R.id.nprogress2)
            NProgress3 = findViewById(R.id.nprogress3)
            NProgress4 = findViewById(R.id.nprogress4)
            NProgress5 = findViewById(R.id.nprogress5)
            NProgress6 = findViewById(R.id.nprogress6)
            NProgress7 = findViewById(R.id.nprogress7)
            // The switch id lives in the app module's resource package
            itemSwitch = findViewById(com.dranovex.ez.R.id.item_switch)
        }
        tvAdd.setOnClickListener {
            // Clicking the toggle that is already selected returns early, so no duplicate params
            // are sent. Selecting one toggle clears the other.
            if (tvAdd.isSelected) {
                return@setOnClickListener
            }
            tvAdd.isSelected = true
            tvCute.isSelected = false
            onClick(params())
        }
        tvCute.setOnClickListener {
            if (tvCute.isSelected) {
                return@setOnClickListener
            }
            tvCute.isSelected = true
            tvAdd.isSelected = false
            onClick(params())
        }
        close.setOnClickListener {
            dialog.dismiss()
        }
        // Bar 1 shows its raw value as a percent. Bars 2 to 7 display 30 plus their value, which
        // matches the 30-minute base added in params().
        NProgress1.setFormat { "$it%" }
        NProgress2.setFormat { (30 + it).dFormat }
        NProgress3.setFormat { (30 + it).dFormat }
        NProgress4.setFormat { (30 + it).dFormat }
        NProgress5.setFormat { (30 + it).dFormat }
        NProgress6.setFormat { (30 + it).dFormat }
        NProgress7.setFormat { (30 + it).dFormat }
        NProgress1.setProgressChangeListener {
            onClick(params())
        }
        NProgress2.setProgressChangeListener {
            // Lowering bar 2 pulls each of bars 3 to 7 down to it. For example, moving bar 2 to 10
            // while bar 4 is at 25 sets bar 4 to 10.
            if (NProgress3.progress >= it) {
                NProgress3.progress(it)
            }
            if (NProgress4.progress >= it) {
                NProgress4.progress(it)
            }
            if (NProgress5.progress >= it) {
                NProgress5.progress(it)
            }
            if (NProgress6.progress >= it) {
                NProgress6.progress(it)
            }
            if (NProgress7.progress >= it) {
                NProgress7.progress(it)
            }
            onClick(params())
        }
        NProgress3.setProgressChangeListener {
            // Raising this bar to or above bar 2 pushes bar 2 up to match, so it never ends above
            // bar 2.
            if (it >= NProgress2.progress) {
                NProgress2.progress(it)
            }
            onClick(params())
        }
        NProgress4.setProgressChangeListener {
            if (it >= NProgress2.progress) {
                NProgress2.progress(it)
            }
            onClick(params())
        }
        NProgress5.setProgressChangeListener {
            if (it >= NProgress2.progress) {
                NProgress2.progress(it)
            }
            onClick(params())
        }
        NProgress6.setProgressChangeListener {
            if (it >= NProgress2.progress) {
                NProgress2.progress(it)
            }
            onClick(params())
        }
        NProgress7.setProgressChangeListener {
            if (it >= NProgress2.progress) {
                NProgress2.progress(it)
            }
            onClick(params())
        }
        itemSwitch.setOnClickListener {
            onCheck("XfManuOutModeSw", itemSwitch.isChecked)
        }
    }

    // Times are sent in seconds: 30 minutes base plus the bar's value in minutes
    fun params(): String {
        // For example, bar 2 at 15 gives RunTime 15*60+1800 = 2700. Bar 3 has no key of its own:
        // its time goes only into the slot of the selected mode, and the other slot stays at 1800.
        // With neither toggle selected, HumMode is 0 and both times are 1800.
        val map = hashMapOf<String, Int>().apply {
            put("CycleMode", 1)
            put("HumMode", 0)
            put("WindSpeed", NProgress1.progress)
            put("HumTime", 1800)
            put("AntiHumTime", 1800)
            put("RunTime", NProgress2.progress * 60 + 1800)
            put("SterTime", NProgress4.progress * 60 + 1800)//杀菌
            put("AromaTime", NProgress5.progress * 60 + 1800)//香薰
            put("AnionTime", NProgress6.progress * 60 + 1800)//负离子
            put("HeaterTime", NProgress7.progress * 60 + 1800)//加热
            put("ManuToAutoEnable", 1)
        }
        if (tvAdd.isSelected) {
            map.put("HumMode", 0)
            map["HumTime"] = NProgress3.progress * 60 + 1800
        }
        // refresh() can select both toggles. In that case this block runs last, so HumMode ends as
        // 1 and both times take bar 3.
        if (tvCute.isSelected) {
            map.put("HumMode", 1)
            map["AntiHumTime"] = NProgress3.progress * 60 + 1800
        }
        return map.toJson()
    }


    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    /**
     * Keys that are absent leave their widget unchanged. Values go through toInt(), so a
     * non-numeric value throws NumberFormatException.
     */
    fun refresh(hashMap: HashMap<String, String>) {
        hashMap["XfAntiHumSta"]?.let {
            tvCute.isSelected = it == "1"
        }
        hashMap["XfHumSta"]?.let {
            tvAdd.isSelected = it == "1"
        }
        hashMap["XfManuOutModeSw"]?.let {
            itemSwitch.isChecked = it == "1"
        }
        hashMap["XfManuOutWindSpeed"]?.let {
            NProgress1.progress(it.toInt())
        }
        hashMap["XfManuOutRunTime"]?.let {
            // Seconds become bar values by whole-minute division minus the 30-minute base. For
            // example, 2700/60-30 = 15, and any leftover seconds are dropped.
            NProgress2.progress(it.toInt() / 60 - 30)
        }
        hashMap["XfManuOutHumTime"]?.let {
            // Bar 3 takes the time of whichever mode is selected. The toggles are set earlier in
            // this same call, so the values in this map decide which time applies.
            if (tvAdd.isSelected)
                NProgress3.progress(it.toInt() / 60 - 30)
        }
        hashMap["XfManuOutAntiHumTime"]?.let {
            if (tvCute.isSelected)
                NProgress3.progress(it.toInt() / 60 - 30)
        }
        hashMap["XfManuOutSterTime"]?.let {
            NProgress4.progress(it.toInt() / 60 - 30)
        }
        hashMap["XfManuOutAromaTime"]?.let {
            NProgress5.progress(it.toInt() / 60 - 30)
        }
        hashMap["XfManuOutAnionTime"]?.let {
            NProgress6.progress(it.toInt() / 60 - 30)
        }
        hashMap["XfManuOutHeaterTime"]?.let {
            NProgress7.progress(it.toInt() / 60 - 30)
        }
    }
}

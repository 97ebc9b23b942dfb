/*
 * Shows a bottom-sheet dialog for an automatic mode, with two mutually exclusive
 * humidify/dehumidify tabs, six progress bars and a switch. Every tab selection or bar change
 * rebuilds the whole settings set as JSON through params() and hands it to onClick, while a switch
 * tap goes to onCheck with its key and state. refresh() pushes reported string values back into
 * the views, converting seconds to bar positions with the inverse of the formula in params(). All
 * views are bound once in init, so params() and refresh() can run any time after construction.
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
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import java.util.HashMap

class AutoDialog(context: Context) {
    /**
     * The default only logs the JSON; callers replace it to receive settings.
     */
    var onClick: (String) -> Unit = {
        LogUtils.d("AutoDialog", it)
    }
    /**
     * The default ignores switch events until a caller assigns a handler.
     */
    var onCheck: (String, Boolean) -> Unit = { _: String, _: Boolean -> }

    var dialog: MaterialDialog
    var tvAdd: TextView
    var tvCute: TextView
    var close: AppCompatImageView
    var NProgress1: NumberProgressBar
    var NProgress2: NumberProgressBar
    var NProgress3: NumberProgressBar
    var NProgress4: NumberProgressBar
    var NProgress5: NumberProgressBar
    var NProgress6: NumberProgressBar
    var itemSwitch: SwitchCompat

    init {
        dialog = MaterialDialog(context, BottomSheet(LayoutMode.WRAP_CONTENT))
            .customView(
                R.layout.dialog_auto_mode,
                scrollable = true,
                noVerticalPadding = true,
                horizontalPadding = false,
                dialogWrapContent = true
            )
        val view = dialog.getCustomView()
        tvAdd = view.findViewById(R.id.tv_add) as TextView
        tvCute = view.findViewById(R.id.tv_cute) as TextView
        close = view.findViewById(R.id.aiv_close) as AppCompatImageView
        NProgress1 = view.findViewById(R.id.nprogress1) as NumberProgressBar
        NProgress2 = view.findViewById(R.id.nprogress2) as NumberProgressBar
        NProgress3 = view.findViewById(R.id.nprogress3) as NumberProgressBar
        NProgress4 = view.findViewById(R.id.nprogress4) as NumberProgressBar
        NProgress5 = view.findViewById(R.id.nprogress5) as NumberProgressBar
        NProgress6 = view.findViewById(R.id.nprogress6) as NumberProgressBar
        // This id comes from another package's R class but is still looked up inside the same
        // inflated custom view.
        itemSwitch = view.findViewById(com.dranovex.ez.R.id.item_switch)

        tvAdd.setOnClickListener {
            // Tapping an already selected tab returns early, so no duplicate onClick is sent; both
            // tabs can still be unselected at the start.
            if (tvAdd.isSelected) return@setOnClickListener
            tvAdd.isSelected = true
            tvCute.isSelected = false
            onClick(params())
        }

        tvCute.setOnClickListener {
            if (tvCute.isSelected) return@setOnClickListener
            tvCute.isSelected = true
            tvAdd.isSelected = false
            onClick(params())
        }

        close.setOnClickListener {
            dialog.dismiss()
        }

        NProgress1.setFormat { progress ->
            return@setFormat "$progress%"
        }

        // This bar and the four below show progress plus 30 through dFormat, the same 30 offset
        // params() adds as 1800 seconds.
        NProgress2.setFormat { progress ->
            return@setFormat (progress + 30).dFormat
        }

        NProgress3.setFormat { progress ->
            return@setFormat (progress + 30).dFormat
        }

        NProgress4.setFormat { progress ->
            return@setFormat (progress + 30).dFormat
        }

        NProgress5.setFormat { progress ->
            return@setFormat (progress + 30).dFormat
        }

        NProgress6.setFormat { progress ->
            return@setFormat (progress + 30).dFormat
        }

        // Each change sends a full snapshot of all bars and tabs, not just the value that moved.
        NProgress1.setProgressChangeListener {
            onClick(params())
        }

        NProgress2.setProgressChangeListener {
            onClick(params())
        }

        NProgress3.setProgressChangeListener {
            onClick(params())
        }

        NProgress4.setProgressChangeListener {
            onClick(params())
        }

        NProgress5.setProgressChangeListener {
            onClick(params())
        }

        NProgress6.setProgressChangeListener {
            onClick(params())
        }

        // A click listener, unlike a checked-change listener, fires only on user taps, so setting
        // isChecked in refresh() sends no onCheck.
        itemSwitch.setOnClickListener {
            onCheck("XfAutoModeSw", itemSwitch.isChecked)
        }

    }

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    // Times are sent in seconds: a 30-minute base plus the progress in minutes
    fun params(): String {
        // Example: NProgress3 at 15 gives SterTime 1800 + 15 * 60 = 2700.
        val map = HashMap<String, Any>().also {
            it["HumMode"] = 0
            it["WindSpeed"] = NProgress1.progress
            it["HumTime"] = 1800
            it["AntiHumTime"] = 1800
            it["SterTime"] = 1800 + (NProgress3.progress * 60)
            it["AnionTime"] = 1800 + (NProgress5.progress * 60)
            it["HeaterTime"] = 1800 + (NProgress6.progress * 60)
            it["AromaTime"] = 1800 + (NProgress4.progress * 60)
        }
        // NProgress2 is shared by both modes, and only the selected mode's time takes its value
        // while the other stays 1800. With neither tab selected, HumMode stays 0 and both times
        // are 1800. If refresh() selected both, this branch runs first and the one below then sets
        // HumMode to 1.
        if (tvAdd.isSelected) {
            map["HumMode"] = 0
            map["HumTime"] = 1800 + (NProgress2.progress * 60)
        }
        if (tvCute.isSelected) {
            map["HumMode"] = 1
            map["AntiHumTime"] = 1800 + (NProgress2.progress * 60)
        }
        return map.toJson()
    }


    /**
     * Each value is the inverse of params(): 2700 / 60 - 30 = 15. Integer division drops leftover
     * seconds, and toInt() throws NumberFormatException on a non-numeric string.
     */
    fun refresh(hashMap: HashMap<String, String>) {
        // The tab flags are set before the times so that the checks at the two humidity keys see
        // the newly reported selection.
        hashMap["XfAntiHumSta"]?.let { tvCute.isSelected = it == "1" }
        hashMap["XfHumSta"]?.let { tvAdd.isSelected = it == "1" }
        hashMap["XfAutoWindSpeed"]?.let { NProgress1.progress(it.toInt()) }
        // The reported anti-humidify time reaches NProgress2 only while the dehumidify tab is
        // selected, so the other mode's time cannot overwrite the shared bar.
        hashMap["XfAutoAntiHumTime"]?.let {
            if (tvCute.isSelected)
                NProgress2.progress(it.toInt() / 60 - 30)
        }
        hashMap["XfAutoHumTime"]?.let {
            if (tvAdd.isSelected)
                NProgress2.progress(it.toInt() / 60 - 30)
        }
        hashMap["XfAutoSterTime"]?.let {
            NProgress3.progress(it.toInt() / 60 - 30)
        }
        hashMap["XfAutoAromaTime"]?.let {
            NProgress4.progress(it.toInt() / 60 - 30)
        }
        hashMap["XfAutoAnionTime"]?.let {
            NProgress5.progress(it.toInt() / 60 - 30)
        }
        hashMap["XfAutoHeaterTime"]?.let {
            NProgress6.progress(it.toInt() / 60 - 30)
        }
        hashMap["XfAutoModeSw"]?.let {
            itemSwitch.isChecked = it == "1"
        }
    }

}

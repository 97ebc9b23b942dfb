/*
 * Builds a bottom-sheet dialog for a manual purify mode with seven NumberProgressBar sliders, two
 * mutually exclusive selectors and a switch. Each user change to a selector or slider rebuilds a
 * JSON payload with params() and passes it to onClick. The switch reports separately through
 * onCheck under its own key. refresh() writes incoming string values back into the views, turning
 * seconds into slider steps that sit 30 minutes below the sent value. Listeners on slider 2 and
 * sliders 3 to 7 adjust each other.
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

class PurifyDialog(context: Context) {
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
    var NProgress7: NumberProgressBar
    var itemSwitch: SwitchCompat
    /**
     * Until setOnClickLisenter replaces it, this callback only logs the payload.
     */
    var onClick: (String) -> Unit = {
        LogUtils.d("PurifyDialog", it)
    }
       /**
        * Has no setter, so callers assign it directly; by default it ignores the switch key and
        * state.
        */
       var onCheck: (String, Boolean) -> Unit = { _, _ ->

        }

    init {
        dialog = MaterialDialog(context, BottomSheet(LayoutMode.WRAP_CONTENT))
            .customView(
                R.layout.dialog_purify_mode,
                scrollable = true,
                noVerticalPadding = true,
                horizontalPadding = false,
                dialogWrapContent = true
            )
        val dialogLayout = dialog.getCustomView()
        tvAdd = dialogLayout.findViewById(R.id.tv_add)
        tvCute = dialogLayout.findViewById(R.id.tv_cute)
        close = dialogLayout.findViewById(R.id.aiv_close)
        NProgress1 = dialogLayout.findViewById(R.id.nprogress1)
        NProgress2 = dialogLayout.findViewById(R.id.nprogress2)
        NProgress3 = dialogLayout.findViewById(R.id.nprogress3)
        NProgress4 = dialogLayout.findViewById(R.id.nprogress4)
        NProgress5 = dialogLayout.findViewById(R.id.nprogress5)
        NProgress6 = dialogLayout.findViewById(R.id.nprogress6)
        NProgress7 = dialogLayout.findViewById(R.id.nprogress7)
        // This id is taken from a different R class than the other views.
        itemSwitch = dialogLayout.findViewById(com.dranovex.ez.R.id.item_switch)

        tvAdd.setOnClickListener {
            // The two labels behave like radio buttons. Clicking the one already selected is
            // ignored, so no duplicate payload is sent.
            if (it.isSelected) return@setOnClickListener
            it.isSelected = true
            tvCute.isSelected = false
            onClick.invoke(params())
        }

        tvCute.setOnClickListener {
            if (it.isSelected) return@setOnClickListener
            it.isSelected = true
            tvAdd.isSelected = false
            onClick.invoke(params())
        }

        close.setOnClickListener {
            dialog.dismiss()
        }


        NProgress1.setFormat { "$it%" }
        // The label shows progress plus 30, matching the 30-minute offset that params() adds. For
        // example, progress 15 is shown as 45 passed through dFormat.
        NProgress2.setFormat { (it + 30).dFormat }
        NProgress3.setFormat { (it + 30).dFormat }
        NProgress4.setFormat { (it + 30).dFormat }
        NProgress5.setFormat { (it + 30).dFormat }
        NProgress6.setFormat { (it + 30).dFormat }
        NProgress7.setFormat { (it + 30).dFormat }

        NProgress1.setProgressChangeListener {
            onClick.invoke(params())
        }

        // When slider 2 moves to v, any of sliders 3 to 7 at or above v are set to v. For example,
        // with slider 2 at 20 and slider 4 at 25, moving slider 2 to 10 sets slider 4 to 10.
        NProgress2.setProgressChangeListener {
            //联动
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
            onClick.invoke(params())
        }

        // When this slider reaches or passes slider 2, slider 2 is set to the same value. Sliders
        // 4 to 7 repeat this rule below.
        NProgress3.setProgressChangeListener {
            //联动
            if (it >= NProgress2.progress) {
                NProgress2.progress(it)
            }
            onClick.invoke(params())
        }

        NProgress4.setProgressChangeListener {
            //联动
            if (it >= NProgress2.progress) {
                NProgress2.progress(it)
            }
            onClick.invoke(params())
        }

        NProgress5.setProgressChangeListener {
            //联动
            if (it >= NProgress2.progress) {
                NProgress2.progress(it)
            }
            onClick.invoke(params())
        }

        NProgress6.setProgressChangeListener {
            //联动
            if (it >= NProgress2.progress) {
                NProgress2.progress(it)
            }
            onClick.invoke(params())
        }

        NProgress7.setProgressChangeListener {
            //联动
            if (it >= NProgress2.progress) {
                NProgress2.progress(it)
            }
            onClick.invoke(params())
        }

        itemSwitch.setOnClickListener {
            // SwitchCompat toggles before its click listener runs, so isChecked here is the new
            // state.
            onCheck.invoke("XfManuInModeSw", itemSwitch.isChecked)
        }
    }


    /**
     * Times are sent in seconds as progress * 60 + 1800. For example, slider 2 at 15 gives RunTime
     * 2700. Slider 3 feeds only the time of the selected mode, and the other mode keeps 1800. With
     * neither label selected, HumMode stays 0 and both times are 1800.
     */
    fun params(): String {
        return hashMapOf<String, Int>().apply {
            put("CycleMode", 0)
            put("HumMode", 0)
            put("WindSpeed", NProgress1.progress)
            put("HumTime", 30 * 60)
            put("AntiHumTime", 30 * 60)
            put("RunTime", NProgress2.progress * 60 + 30 * 60)
            put("SterTime", NProgress4.progress * 60 + 30 * 60)
            put("AromaTime", NProgress5.progress * 60 + 30 * 60)
            put("AnionTime", NProgress6.progress * 60 + 30 * 60)
            put("HeaterTime", NProgress7.progress * 60 + 30 * 60)
            put("ManuToAutoEnable", 1)
            //加湿运行时间
            if (tvAdd.isSelected) {
                put("HumMode", 0)
                put("HumTime", NProgress3.progress * 60 + 30 * 60)
            }
            //防加湿运行时间
            if (tvCute.isSelected) {
                // If refresh left both labels selected, this block runs last, so HumMode ends as
                // 1.
                put("HumMode", 1)
                put("AntiHumTime", NProgress3.progress * 60 + 30 * 60)
            }

        }.toJson()
    }

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    //更新
    fun refresh(hashMap: HashMap<String, String>) {
        // Missing keys leave their view unchanged. The value "1" means on, and any other string
        // means off. A non-numeric value makes toInt throw NumberFormatException.
        if (hashMap["XfAntiHumSta"] != null) {
            tvCute.isSelected = hashMap["XfAntiHumSta"] == "1"
        }
        if (hashMap["XfHumSta"] != null) {
            tvAdd.isSelected = hashMap["XfHumSta"] == "1"
        }
        if (hashMap["XfManuInModeSw"] != null) {
            itemSwitch.isChecked = hashMap["XfManuInModeSw"] == "1"
        }

        if (hashMap["XfManuInWindSpeed"] != null) {
            NProgress1.progress(hashMap["XfManuInWindSpeed"]!!.toInt())
        }

        if (hashMap["XfManuInRunTime"] != null) {
            // This undoes the params() formula with integer division. For example, 2700 gives 45 -
            // 30 = 15, and 2730 also gives 15 because the extra seconds are dropped.
            NProgress2.progress((hashMap["XfManuInRunTime"]!!.toInt() / 60) - 30)
        }
        // The labels are updated earlier in this same call, so slider 3 takes the time of the mode
        // just selected. If both are selected, AntiHumTime is applied last and wins.
        if (hashMap["XfManuInHumTime"] != null) {
            if (tvAdd.isSelected) {
                NProgress3.progress((hashMap["XfManuInHumTime"]!!.toInt() / 60) - 30)
            }
        }
        if (hashMap["XfManuInAntiHumTime"] != null) {
            if (tvCute.isSelected) {
                NProgress3.progress((hashMap["XfManuInAntiHumTime"]!!.toInt() / 60) - 30)
            }
        }
        if (hashMap["XfManuInSterTime"] != null) {
            NProgress4.progress((hashMap["XfManuInSterTime"]!!.toInt() / 60) - 30)
        }

        if (hashMap["XfManuInAromaTime"] != null) {
            NProgress5.progress((hashMap["XfManuInAromaTime"]!!.toInt() / 60) - 30)
        }

        if (hashMap["XfManuInAnionTime"] != null) {
            NProgress6.progress((hashMap["XfManuInAnionTime"]!!.toInt() / 60) - 30)
        }

        if (hashMap["XfManuInHeaterTime"] != null) {
            NProgress7.progress((hashMap["XfManuInHeaterTime"]!!.toInt() / 60) - 30)
        }
    }

    /**
     * Replaces the default logging callback used by every selector and slider listener.
     */
    fun setOnClickLisenter(onClick: (String) -> Unit) {
        this.onClick = onClick
    }


}

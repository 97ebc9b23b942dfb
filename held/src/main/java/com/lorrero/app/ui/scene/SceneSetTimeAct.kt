package com.lorrero.app.ui.scene

import android.content.Context
import android.content.Intent
import android.widget.TextView
import cn.calterix.base.data.model.scene.SceneTriggerRuleInfo
import cn.calterix.base.utils.hasIndex
import cn.calterix.base.utils.setClick
import com.blankj.utilcode.util.BusUtils
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import com.zyyoona7.wheel.WheelView
import kotlin.jvm.JvmStatic

class SceneSetTimeAct : BaseAct() {

    override fun isImmersedStateBarNeeded() = true

    override fun onResume() {
        super.onResume()
        setBarColor()
    }

    override fun getLayoutId(): Int = R.layout.act_scene_trigger_time

    private val days:Array<TextView> by lazy {
        arrayOf(
            findViewById(R.id.tv0),
            findViewById(R.id.tv1),
            findViewById(R.id.tv2),
            findViewById(R.id.tv3),
            findViewById(R.id.tv4),
            findViewById(R.id.tv5),
            findViewById(R.id.tv6)
        )
    }

    private val mIndex:Int by lazy {
        intent.getIntExtra(KEY_INFO,-1)
    }

    /**
     * When mIndex points at an existing rule, that stored element is edited in place. Otherwise a
     * new type "2" rule starts at "00:00".
     */
    private val info by lazy {
        SceneManager.getTriggerRule().takeIf { it.hasIndex(mIndex) }?.get(mIndex) ?:  SceneTriggerRuleInfo("2").apply { triggerTime = "00:00" }
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tvTitle).setText(R.string.str_select_scene_condition)
        val wheel0 = findViewById<WheelView<String>>(R.id.wheelHour)
        val wheel0a = mutableListOf<String>()
        // The labels are zero-padded, so each item's position equals its value (position 7 reads
        // "07"). This lets initDay select a wheel position by the parsed number.
        for (i in 0 until 24) {
            wheel0a.add(if (i < 10) "0$i" else "$i")
        }
        wheel0.setData(wheel0a)

        val wheel1 = findViewById<WheelView<String>>(R.id.wheelMin)
        val wheel1a = mutableListOf<String>()
        for (i in 0 until  60) {
            wheel1a.add(if (i < 10) "0$i" else "$i")
        }
        wheel1.setData(wheel1a)
        // Both wheels rebuild the full "HH:MM" string, for example "07:05". A wheel with no
        // selection falls back to "10" or "00".
        wheel0.setOnItemSelectedListener { wheelView, t, i ->
            info.triggerTime = "${wheel0.selectedItemData ?: "10"}:${wheel1.selectedItemData ?: "00"}"
            findViewById<TextView>(R.id.tvTimeText).text = info.description
        }
        wheel1.setOnItemSelectedListener { wheelView, t, i ->
            info.triggerTime = "${wheel0.selectedItemData ?: "10"}:${wheel1.selectedItemData ?: "00"}"
            findViewById<TextView>(R.id.tvTimeText).text = info.description
        }

        for (view in arrayOf(wheel0, wheel1)) {
            view.setTextSize(resources.getDimensionPixelOffset(R.dimen.font_35).toFloat(), false)
            view.setSelectedItemTextColorRes(R.color.font_main)
            view.setNormalItemTextColorRes(R.color.app_main01)
            view.setVisibleItems(3)
        }

        days.forEach {
            it.setOnClickListener {
                it.isSelected = !it.isSelected
                setDayValue()
            }
        }
    }


    override fun setupObserver() {
        super.setupObserver()
        // Only an existing rule has day and time values to restore. A new rule starts with no days
        // selected.
        if (mIndex != -1) {
            initDay()
        }
    }

    private fun setDayValue() {
        var value = ""
        var allSelect = true
        // Each selected day adds "index,". For example, tv1 and tv3 give "1,3,", which is trimmed
        // to "1,3".
        days.forEachIndexed { index, textView ->
            value += if (textView.isSelected) {
                "$index,"
            } else {
                allSelect = false
                ""
            }
        }
        // "7": no day selected, "8": every day selected
        info.cycleTime = if (value.isEmpty()) {
            "7"
        } else if (allSelect) {
            "8"
        } else {
            value.substring(0, value.length - 1)
        }
        findViewById<TextView>(R.id.tvTimeText).text = info.description
    }

    private fun initDay() {
        info.cycleTime?.takeIf { it.isNotEmpty() }?.let {
            if (it == "8") {
                days.forEach {
                    it.isSelected = true
                }
            } else {
                // Tokens that are not numbers or are outside 0..6 are skipped. This means "7" (no
                // day) selects nothing.
                val arr =  it.split(",")
                arr.forEach {
                    val index = it.toIntOrNull()
                    if (index != null && days.hasIndex(index)) {
                        days[index].isSelected = true
                    }
                }
            }
        }

        info.triggerTime?.takeIf { it.contains(":") }?.let {
            val arr = it.split(":")
            if (arr.size >= 2) {
                // A missing or unparsable hour falls back to position 1 (01), and a missing minute
                // falls back to position 0.
                findViewById<WheelView<String>>(R.id.wheelHour).setSelectedItemPosition(arr[0].toIntOrNull() ?: 1, false)
                findViewById<WheelView<String>>(R.id.wheelMin).setSelectedItemPosition(arr[1].toIntOrNull() ?: 0, false)
            }
        }
        findViewById<TextView>(R.id.tvTimeText).text = info.description
    }

    override fun initViewListener() {
        super.initViewListener()
        findViewById<TextView>(R.id.tvConfirm).setClick {
            // An edited rule already lives in SceneManager's list, so only a newly created rule is
            // added.
            if (mIndex == -1) {
                SceneManager.addTriggerRule(info)
            }
            // The event is posted and the screen finishes for both new and edited rules.
            BusUtils.post("event_app_scene_condition_select")
            finish()
        }
    }

    companion object {
        private const val KEY_INFO = "INFO"

        @JvmStatic
        fun start(context: Context, index:Int = -1) {
            val intent = Intent(context, SceneSetTimeAct::class.java)
            intent.putExtra(KEY_INFO, index)
            context.startActivity(intent)
        }
    }
}

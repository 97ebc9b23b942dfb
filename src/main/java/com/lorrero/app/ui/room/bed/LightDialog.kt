/*
 * Builds a bottom-sheet dialog that controls three light circuits and a shared color temperature,
 * and turns user actions into JSON strings passed to callbacks that the owner assigns. Each switch
 * click, or release of a brightness bar, sends one circuit's full state through onCallback.
 * Releasing the temperature bar sends every switch state and the temperature through
 * colorCallback. Holding the up or down button sends a start action and then a stop action through
 * moveCallback. The owner pushes device state in through setContent, setRgbColor and
 * setLeftOrRight, and these update the widgets without firing the JSON callbacks.
 */
package com.lorrero.app.ui.room.bed

import android.content.Context
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import cn.calterix.base.dev.handler.metting.light.LightHandler
import cn.calterix.base.ext.toJson
import cn.calterix.base.utils.SnackbarExtUtils
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.bottomsheets.setPeekHeight
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.lorrero.app.R
import com.lorrero.widget.OnRangeChangedListener
import com.lorrero.widget.RangeSeekBar
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Wraps a MaterialDialog instead of subclassing it, so callers show it through lightDialog and
 * hook in by replacing the callback properties.
 */
class LightDialog(
    context: Context,
    lightTitle: String,
    type: Int
) {

    /**
     * Selects the circuit set. A value of 0 maps the three rows to LightLoop and key suffixes 0, 1
     * and 2, and any other value maps them to 3, 4 and 5.
     */
    var _type: Int = type

    /**
     * Property initializers run in declaration order, so the dialog must be created before
     * contentView and the findViewById fields below, which read its inflated custom view.
     */
    var lightDialog: MaterialDialog = MaterialDialog(context, BottomSheet(LayoutMode.WRAP_CONTENT)).apply {
        val behavior = dialogBehavior
        // Clears the sheet's own background so the background of the inflated layout is what
        // shows.
        behavior.setBackgroundColor(this.view, Color.TRANSPARENT, 0f)
        // The peek height is set to the largest possible value so the sheet is not shown partly
        // collapsed.
        setPeekHeight(Int.MAX_VALUE)
        customView(
            R.layout.dialog_light_setting,
            scrollable = true,
            noVerticalPadding = true,
            horizontalPadding = false,
            dialogWrapContent = true
        )
    }

    var contentView: View = lightDialog.getCustomView()
    var tvTitle: TextView = contentView.findViewById(R.id.tvTitle)
    var rsb1: RangeSeekBar = contentView.findViewById(R.id.rsb_progress1)
    var rsb2: RangeSeekBar = contentView.findViewById(R.id.rsb_progress2)
    var rsb3: RangeSeekBar = contentView.findViewById(R.id.rsb_progress3)
    var rsb4: RangeSeekBar = contentView.findViewById(R.id.rsb_progress4)
    var switch1: SwitchCompat = contentView.findViewById(R.id.switch1)
    var switch2: SwitchCompat = contentView.findViewById(R.id.switch2)
    var switch3: SwitchCompat = contentView.findViewById(R.id.switch3)
    var tvUp: TextView = contentView.findViewById(R.id.tv_up)
    var tvDown: TextView = contentView.findViewById(R.id.tv_down)
    var ivClose: ImageView = contentView.findViewById(R.id.iv_close)
    /**
     * Defaults to a no-op, so an event fired before the owner assigns a callback is dropped.
     */
    var onCallback: (String) -> Unit = {}
    var moveCallback: (String) -> Unit = {}
    var colorCallback: (Boolean, Boolean, Boolean, Int) -> Unit = { _, _, _, _ -> }
    var lampPosition = "2"
    /**
     * Press time in milliseconds, written on ACTION_DOWN. It is shared by both the up and down
     * buttons.
     */
    var start: Long = 0

    init {
        ivClose.setOnClickListener { lightDialog.dismiss() }

        // The click listener runs after the switch has toggled, so isChecked is already the new
        // state. Setting isChecked from code, as setContent does, triggers only the checked-change
        // listener and sends no JSON.
        switch1.setOnClickListener {
            val loop = if (_type == 0) 0 else 3
            // The temperature bar stores hundreds of kelvin, so a progress of 27 is sent as
            // ColorTemp 2700.
            val json = params(loop, rsb1.leftSeekBar.progress.toInt(), switch1.isChecked, rsb4.leftSeekBar.progress.toInt() * 100)
            onCallback(json)
        }

        // Only restyles the bar: an unchecked circuit has its brightness bar locked and greyed
        // out.
        switch1.setOnCheckedChangeListener { _, isChecked ->
            rsb1.isEnabled = isChecked
            rsb1.setProgressColor(if (isChecked) 0xFF1A68D8.toInt() else Color.LTGRAY)
            rsb1.leftSeekBar.setIndicatorTextColor(if (!isChecked) Color.LTGRAY else 0xFF1A68D8.toInt())
        }

        rsb1.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
            }

            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
            }

            // Brightness is sent only when the finger lifts, not on every onRangeChanged step, so
            // dragging produces a single command.
            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                val loop = if (_type == 0) 0 else 3
                val json = params(loop, view.leftSeekBar.progress.toInt(), switch1.isChecked, rsb4.leftSeekBar.progress.toInt() * 100)
                onCallback(json)
            }

        })

        switch2.setOnClickListener {
            val loop = if (_type == 0) 1 else 4
            val json = params(loop, rsb2.leftSeekBar.progress.toInt(), switch2.isChecked, rsb4.leftSeekBar.progress.toInt() * 100)
            onCallback(json)
        }

        switch2.setOnCheckedChangeListener { _, isChecked ->
            rsb2.isEnabled = isChecked
            rsb2.setProgressColor(if (isChecked) 0xFF1A68D8.toInt() else Color.LTGRAY)
            rsb2.leftSeekBar.setIndicatorTextColor(if (!isChecked) Color.LTGRAY else 0xFF1A68D8.toInt())
        }

        rsb2.setOnRangeChangedListener(object : OnRangeChangedListener {

            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
            }

            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                val loop = if (_type == 0) 1 else 4
                val json = params(loop, view.leftSeekBar.progress.toInt(), switch2.isChecked, rsb4.leftSeekBar.progress.toInt() * 100)
                onCallback(json)
            }

        })

        switch3.setOnClickListener {
            val loop = if (_type == 0) 2 else 5
            val json = params(loop, rsb3.leftSeekBar.progress.toInt(), switch3.isChecked, rsb4.leftSeekBar.progress.toInt() * 100)
            onCallback(json)
        }

        switch3.setOnCheckedChangeListener { _, isChecked ->
            rsb3.isEnabled = isChecked
            rsb3.setProgressColor(if (isChecked) 0xFF1A68D8.toInt() else Color.LTGRAY)
            rsb3.leftSeekBar.setIndicatorTextColor(if (!isChecked) Color.LTGRAY else 0xFF1A68D8.toInt())
        }

        rsb3.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
            }

            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                val loop = if (_type == 0) 2 else 5
                val json = params(loop, view.leftSeekBar.progress.toInt(), switch3.isChecked, rsb4.leftSeekBar.progress.toInt() * 100)
                onCallback(json)
            }

        })

        // Initial label only. It is overwritten as soon as the bar reports a change.
        rsb4.setIndicatorText("2700K")
        rsb4.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                // The label follows the drag live, for example 40 becomes "4000K", while the
                // command waits for onStopTrackingTouch.
                rsb4.setIndicatorText("${leftValue.toInt() * 100}K")
            }

            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                // Unlike the brightness bars, this sends no LightLoop. The owner gets all three
                // switch states and builds the circuit commands itself.
                colorCallback.invoke(
                    switch1.isChecked,
                    switch2.isChecked,
                    switch3.isChecked,
                    view.leftSeekBar.progress.toInt() * 100
                )
            }

        })

        // ACTION_DOWN sends Action 1 here and Action 0 on tvDown, and release or cancel sends
        // Action 2. Returning true consumes the gesture, so the later UP or CANCEL event still
        // reaches this listener.
        tvUp.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    start = System.currentTimeMillis()
                    val position = "{\"Action\":1}"
                    moveCallback.invoke(position)
                }

                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    //最短距离1s
                    val end = System.currentTimeMillis()
                    val diff = end - start
                    // Keeps the movement going for at least one second. A 300 ms tap sends the
                    // stop after a further 700 ms, and a hold longer than 1000 ms stops at once.
                    if (diff > 1000)  {
                        val positionEnd = "{\"Action\":2}"
                        moveCallback.invoke(positionEnd)
                    } else GlobalScope.launch(Dispatchers.Main) {
                        delay(1000 - diff)
                        val positionEnd = "{\"Action\":2}"
                        moveCallback.invoke(positionEnd)
                    }

                }
            }
            true
        }
        tvDown.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    start = System.currentTimeMillis()
                    val position = "{\"Action\":0}"
                    moveCallback.invoke(position)
                }

                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    val end = System.currentTimeMillis()
                    val diff = end - start
                    if (diff > 1000) {
                        val positionEnd = "{\"Action\":2}"
                        moveCallback.invoke(positionEnd)
                    } else GlobalScope.launch(Dispatchers.Main) {
                        delay(1000 - diff)
                        val positionEnd = "{\"Action\":2}"
                        moveCallback.invoke(positionEnd)
                    }
                }
            }
            true
        }


        // Starts with the three brightness bars locked and greyed out, until setContent or a
        // switch toggle unlocks them.
        tvTitle.text = lightTitle
        rsb1.isEnabled = false
        rsb2.isEnabled = false
        rsb3.isEnabled = false
        rsb1.leftSeekBar.setIndicatorTextColor(Color.LTGRAY)
        rsb2.leftSeekBar.setIndicatorTextColor(Color.LTGRAY)
        rsb3.leftSeekBar.setIndicatorTextColor(Color.LTGRAY)

    }

    /**
     * Reads the switch and brightness entries for the current _type from a string map. An entry
     * counts as on only when its value is exactly "1", so a missing key means off.
     */
    fun setContent(hashMap: HashMap<String, String>) {
        //卧灯
        val switch1On = if (_type == 0) hashMap["BasicLtSw0"] == "1" else hashMap["BasicLtSw3"] == "1"
        val switch2On = if (_type == 0) hashMap["BasicLtSw1"] == "1" else hashMap["BasicLtSw4"] == "1"
        val switch3On = if (_type == 0) hashMap["BasicLtSw2"] == "1" else hashMap["BasicLtSw5"] == "1"
        // A missing value, or one outside 1..100, falls back to 1: "40" gives 40, while "0" or
        // "150" gives 1. A value that is not a number makes toInt throw.
        val brightness1 = (if (_type == 0) hashMap["BasicLtBrightness0"] else hashMap["BasicLtBrightness3"])
            ?.toInt()
            ?.takeIf { v -> v in 1..100 }
            ?: 1
        val brightness2 = (if (_type == 0) hashMap["BasicLtBrightness1"] else hashMap["BasicLtBrightness4"])
            ?.toInt()
            ?.takeIf { v -> v in 1..100 }
            ?: 1
        val brightness3 = (if (_type == 0) hashMap["BasicLtBrightness2"] else hashMap["BasicLtBrightness5"])
            ?.toInt()
            ?.takeIf { v -> v in 1..100 }
            ?: 1


        // These assignments fire the checked-change listeners, which apply the same enabled state
        // and colors again. The explicit styling that follows keeps the result independent of
        // them.
        switch1.isChecked = switch1On
        switch2.isChecked = switch2On
        switch3.isChecked = switch3On
        rsb1.isEnabled = switch1On
        rsb2.isEnabled = switch2On
        rsb3.isEnabled = switch3On
        if (switch1On) {
            rsb1.setProgressColor(0xFF1A68D8.toInt())
        } else {
            rsb1.setProgressColor(Color.LTGRAY)
        }
        rsb1.leftSeekBar.setIndicatorTextColor(if (switch1On) 0xFF1A68D8.toInt() else Color.LTGRAY)
        if (switch2On) {
            rsb2.setProgressColor(0xFF1A68D8.toInt())
        } else {
            rsb2.setProgressColor(Color.LTGRAY)
        }
        rsb2.leftSeekBar.setIndicatorTextColor(if (switch2On) 0xFF1A68D8.toInt() else Color.LTGRAY)
        if (switch3On) {
            rsb3.setProgressColor(0xFF1A68D8.toInt())
        } else {
            rsb3.setProgressColor(Color.LTGRAY)
        }
        rsb3.leftSeekBar.setIndicatorTextColor(if (switch3On) 0xFF1A68D8.toInt() else Color.LTGRAY)
        rsb1.setProgress((brightness1).toFloat())
        rsb2.setProgress((brightness2).toFloat())
        rsb3.setProgress((brightness3).toFloat())

        // The temperature bar is dimmed and locked only when all three circuits are off. It is
        // recalculated here but not when a switch is toggled in the dialog.
        if (!switch1On && !switch2On && !switch3On) {
            rsb4.isEnabled = false
            rsb4.alpha = 0.3f
            rsb4.leftSeekBar.setIndicatorTextColor(Color.LTGRAY)
        } else {
            rsb4.isEnabled = true
            rsb4.alpha = 1f
            rsb4.leftSeekBar.setIndicatorTextColor(0xFF1A68D8.toInt())
        }

    }

    /**
     * Converts the device color string to kelvin through LightHandler and divides by 100 to get
     * the bar's scale, so 4000 K sets progress 40.
     */
    fun setRgbColor(color: String) {
        val k = LightHandler.rgb2k(color)
        rsb4.setProgress((k / 100).toFloat())
    }

    /**
     * Position "0" disables only the down button and "1" disables only the up button, each showing
     * a snackbar, and the other button keeps its current state. Any other value re-enables both.
     */
    fun setLeftOrRight(position: String) {
        lampPosition = position
        if (position == "0") {
            tvDown.isEnabled = false
            tvDown.alpha = 0.3f
            SnackbarExtUtils.with(contentView)
                .addDefaultView("已到最低位")
                .show()
        } else if (position == "1") {
            tvUp.isEnabled = false
            tvUp.alpha = 0.3f
            SnackbarExtUtils.with(contentView)
                .addDefaultView("已到最高位")
                .show()

        } else {
            tvDown.isEnabled = true
            tvUp.isEnabled = true
            tvDown.alpha = 1f
            tvUp.alpha = 1f
        }
    }

    /**
     * Builds one circuit command. Switch is encoded as 1 or 0, and DelayTime and FadeTime are
     * always 0 and 2. The map is then serialized with the library's toJson extension.
     */
    fun params(lightLoop: Int, brightness: Int, switch: Boolean, colorTemp: Int): String {
        val map = hashMapOf<String, Any>()
        map["LightLoop"] = lightLoop
        map["Switch"] = if (switch) 1 else 0
        map["Brightness"] = brightness
        map["ColorTemp"] = colorTemp
        map["DelayTime"] = 0
        map["FadeTime"] = 2

        return map.toJson()
    }

}

/*
 * Lets the user view and edit two automatic swash schedules for one device: a type 0 set filled
 * from the direct parameter and a type 1 set filled from the reverse parameter. onCreate fills the
 * screen from intent JSON, wires the seek bars and plus/minus buttons, and registers a WebSocket
 * listener that passes property pushes to applyAutoSwashAttrs on the main thread. Releasing a seek
 * bar sends the new interval or duration through the view model, while autoSwashTimingSet sends
 * both start times by direct repository calls. The listener registered in onCreate is removed in
 * onDestroy, so the two calls must stay paired.
 */
package com.lorrero.app.ui.room.water

import cn.calterix.base.data.model.room.InvokeServiceBean
import cn.calterix.base.data.model.Response
import kotlin.jvm.internal.Ref
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope

import cn.calterix.base.data.model.gateway.HomeOwnerChangeEvent
import cn.calterix.base.data.model.gateway.IotPushEvent
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.ext.BasicActivity
import cn.calterix.base.ext.ok
import cn.calterix.base.ext.singleClick
import cn.calterix.base.ext.toJson
import cn.calterix.base.push.websocket.OnMessageChangedListenerAdapter
import cn.calterix.base.push.websocket.WebSocketManager

import com.blankj.utilcode.util.GsonUtils
import com.lorrero.app.R
import com.lorrero.app.ui.base.DeviceModel
import com.lorrero.widget.OnRangeChangedListener
import com.lorrero.widget.RangeSeekBar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.WebSocket

class AutoSettingActivity : BasicActivity<DeviceModel>() {


    /**
     * Device identity is read once from the launching intent and passed unchanged to every service
     * call. It is null when the extra is absent.
     */
    val productKey by lazy { intent.getStringExtra("productKey") }
    val deviceName by lazy { intent.getStringExtra("deviceName") }
    /**
     * JSON for the type 1 settings. When the extra is missing, autoReverse is skipped and those
     * controls keep their layout defaults.
     */
    val autoReverseSwashParam by lazy {
        intent.getStringExtra(
            "autoReverseSwashParam"
        )
    }
    /**
     * JSON for the type 0 settings, which autoDirect applies to tvcontet1, sb_single and
     * sb_single1.
     */
    val autoDirectSwashParam by lazy {
        intent.getStringExtra(
            "autoDirectSwashParam"
        )
    }

    /**
     * Start time of the type 0 schedule as four digits, hours then minutes. autoDirect replaces
     * it, and it stays "0000" when no direct parameter is supplied.
     */
    var time = "0000"
    /**
     * Only property pushes are handled here; the other three callbacks are left empty.
     */
    var onMessageChangedListener: WebSocketManager.OnMessageChangedListener =
        object : OnMessageChangedListenerAdapter() {
            override fun onPropertiesChanged(webSocket: WebSocket, text: String) {
                // Parsing runs on the socket callback thread, and runCatching drops a malformed
                // payload without touching the UI.
                runCatching {
                    val data =
                        GsonUtils.fromJson(
                            text,
                            DeviceAttrBean::class.java
                        )
                     // Moves to the main thread for view updates and ties the work to this
                     // activity's lifecycle. A failure inside applyAutoSwashAttrs is also
                     // swallowed.
                     lifecycleScope.launch(context = Dispatchers.Main.immediate) {
                        runCatching { applyAutoSwashAttrs(data) }
                    }
                }
            }

            override fun onDeviceOnlineStatusChanged(
                webSocket: WebSocket,
                deviceId: String,
                isOnline: Boolean
            ) {

            }

            override fun onPushEvent(webSocket: WebSocket, pushEvent: IotPushEvent) {

            }

            override fun onHomeOwnerChangeEvent(
                webSocket: WebSocket,
                homeOwnerChangeEvent: HomeOwnerChangeEvent
            ) {

            }
        }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Gives a white status bar with dark icons through the light-status-bar flag.
        val w: Window = window
        w.statusBarColor = Color.WHITE
        w.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setContentView(R.layout.activity_auto_setting)

        // Each parameter is applied only if its extra was supplied and parses to a non-null
        // object.
        autoDirectSwashParam?.let { autoDirect(it) }
        autoReverseSwashParam?.let { autoReverse(it) }

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        findViewById<ConstraintLayout>(R.id.cl_content1).let {
            it.setOnClickListener(TimeSettingClickListener(it, 800, this))
        }
        findViewById<RangeSeekBar>(R.id.sb_single)
            .setOnRangeChangedListener(object : OnRangeChangedListener {
                override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {

                }

                override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                    // Sends the value only when the user releases the thumb, not on every move.
                    // Type 0 targets the direct schedule, and the callback does nothing.
                    autoSwashIntervalSet(0, view.leftSeekBar.progress.toInt()) {

                    }
                }

                override fun onRangeChanged(
                    view: RangeSeekBar,
                    leftValue: Float,
                    rightValue: Float,
                    isFromUser: Boolean
                ) {
                    // Sets the indicator label: 1 shows the every-day text, and any other value
                    // shows the count with the day suffix, so 3 becomes "3天".
                    val value = leftValue.toInt()
                    if (value == 1) {

                        view.setIndicatorText("每天");
                    } else {
                        view.setIndicatorText("${value}天");
                    }

                }
            })
        findViewById<RangeSeekBar>(R.id.sb_single1)
            .setOnRangeChangedListener(object : OnRangeChangedListener {
                override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {

                }

                override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                    // Sends the type 0 duration on release; no label changes while dragging.
                    autoSwashDuraSet(0, view.leftSeekBar.progress.toInt()) {

                    }
                }

                override fun onRangeChanged(
                    view: RangeSeekBar,
                    leftValue: Float,
                    rightValue: Float,
                    isFromUser: Boolean
                ) {

                }
            })
        findViewById<RangeSeekBar>(R.id.sb_single2)
            .setOnRangeChangedListener(object : OnRangeChangedListener {
                override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {

                }

                override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                    // Behaves like the first bar but sends type 1.
                    autoSwashIntervalSet(1, view.leftSeekBar.progress.toInt()) {

                    }
                }

                override fun onRangeChanged(
                    view: RangeSeekBar,
                    leftValue: Float,
                    rightValue: Float,
                    isFromUser: Boolean
                ) {
                    val value = leftValue.toInt()
                    if (value == 1) {

                        view.setIndicatorText("每天");
                    } else {
                        view.setIndicatorText("${value}天");
                    }
                }
            })
        findViewById<RangeSeekBar>(R.id.sb_single3)
            .setOnRangeChangedListener(object : OnRangeChangedListener {
                override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {

                }

                override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                    // Sends the type 1 duration on release.
                    autoSwashDuraSet(1, view.leftSeekBar.progress.toInt()) {

                    }
                }

                override fun onRangeChanged(
                    view: RangeSeekBar,
                    leftValue: Float,
                    rightValue: Float,
                    isFromUser: Boolean
                ) {

                }
            })
        // Plus/minus buttons for the four bars in order: interval 0, duration 0, interval 1,
        // duration 1. Each listener gets its view, the same 800 value and this activity.
        findViewById<ImageView>(R.id.iv_sub1).let { it.setOnClickListener(IntervalDecreaseClickListener(it, 800, this)) }
        findViewById<ImageView>(R.id.iv_add1).let { it.setOnClickListener(IntervalIncreaseClickListener(it, 800, this)) }
        findViewById<ImageView>(R.id.iv_sub2).let { it.setOnClickListener(DurationDecreaseClickListener(it, 800, this)) }
        findViewById<ImageView>(R.id.iv_add2).let { it.setOnClickListener(AutoSwashDuraFirstClickListener(it, 800, this)) }
        findViewById<ImageView>(R.id.iv_sub3).let { it.setOnClickListener(Interval2DecreaseClickListener(it, 800, this)) }
        findViewById<ImageView>(R.id.iv_add3).let { it.setOnClickListener(AutoSwashIntervalClickListener(it, 800, this)) }
        findViewById<ImageView>(R.id.iv_sub4).let { it.setOnClickListener(Duration2DecreaseClickListener(it, 800, this)) }
        findViewById<ImageView>(R.id.iv_add4).let { it.setOnClickListener(AutoSwashDuraSecondClickListener(it, 800, this)) }
        // Registers on the shared WebSocketManager instance. It must be removed in onDestroy so
        // pushes stop reaching a finished activity.
        WebSocketManager.get().addOnMessageChangedListener(onMessageChangedListener)
    }

    /**
     * Parses the type 0 parameter and fills the start time, interval bar and duration bar. It
     * returns early when parsing yields null.
     */
    fun autoDirect(json: String) {

        val param = GsonUtils.fromJson(
            json,
            WashParam::class.java
        ) ?: return
        // Only this path stores the time in the field; autoReverse displays its time but keeps
        // nothing.
        time = param.Time
        lifecycleScope.launch {
            runCatching {
                // Formats the four-digit time, so "0830" becomes "08时30" and then "08时30分". A
                // string shorter than two characters makes insert throw, and runCatching then
                // leaves the text unchanged.
                findViewById<TextView>(R.id.tvcontet1).text = StringBuilder(param.Time)
                    .insert(2, "时").append("分")
            }

            // Out-of-range values are ignored rather than clamped, so an Interval of 12 leaves the
            // bar at its default.
            param.Interval.takeIf {
                it in 1..10
            }?.let {
                // For 1, the every-day label is set before setProgress moves the thumb.
                if (it == 1) {
                    findViewById<RangeSeekBar>(R.id.sb_single).setIndicatorText("每天")
                }
                findViewById<RangeSeekBar>(R.id.sb_single).setProgress(it.toFloat())
            }
            // Type 0 accepts durations from 30 to 60 inclusive, while autoReverse accepts up to
            // 90.
            param.Duration.takeIf {
                it in 30..
                        60
            }?.let {
                findViewById<RangeSeekBar>(R.id.sb_single1).setProgress(it.toFloat())
            }
        }

    }

    /**
     * Mirrors autoDirect for type 1, filling tvcontet4, sb_single2 and sb_single3.
     */
    fun autoReverse(json: String) {

        val param = GsonUtils.fromJson(
            json,
            WashParam::class.java
        ) ?: return

        lifecycleScope.launch {
            runCatching {
                findViewById<TextView>(R.id.tvcontet4).text =
                    StringBuilder(param.Time).insert(2, "时").append("分")
            }

            param.Interval.takeIf {
                it in 1..10
            }?.let {
                if (it == 1) {
                    findViewById<RangeSeekBar>(R.id.sb_single2).setIndicatorText("每天")
                }
                findViewById<RangeSeekBar>(R.id.sb_single2).setProgress(it.toFloat())
            }
            param.Duration.takeIf {
                // Accepts 30 to 90 inclusive, so a value of 75 is shown here but would be dropped
                // by autoDirect.
                it in 30..
                        90
            }?.let {
                findViewById<RangeSeekBar>(R.id.sb_single3).setProgress(it.toFloat())
            }

        }
    }


    /**
     * Sends both start times on a background coroutine, type 0 with time1 and type 1 with time2.
     * It then hands both responses and block to SwashTimingCheck on the main thread.
     */
    fun autoSwashTimingSet(time1: String, time2: String, block: () -> Unit) {
        // Shown before either request starts.
        loading()
        GlobalScope.launch {
            val result1 = AliRepository.roomService.invokeService(
                productKey,
                deviceName,
                "AutoSwashTimingSet",
                HashMap<String, Any>().apply {
                    put("Type", 0)
                    put("Time", time1)
                }.toJson()
            )
            // The second call starts only after the first returns, so the two requests never
            // overlap.
            val result2 = AliRepository.roomService.invokeService(
                productKey,
                deviceName,
                "AutoSwashTimingSet",
                HashMap<String, Any>().apply {
                    put("Type", 1)
                    put("Time", time2)
                }.toJson()
            )
            withContext(Dispatchers.Main.immediate) {
                // Each response is wrapped in a Ref.ObjectRef holder before both are passed on
                // together.
                SwashTimingCheck(this@AutoSettingActivity, Ref.ObjectRef<Response<InvokeServiceBean>>().apply { element = result1 },
                    Ref.ObjectRef<Response<InvokeServiceBean>>().apply { element = result2 }, block).run()
            }
        }
    }

    /**
     * Sends one interval for the given type through the view model and observes the reply on this
     * activity's lifecycle.
     */
    fun autoSwashIntervalSet(
        type: Int = 0,
        interval: Int = 1,
        block: () -> Unit
    ) {
        viewModel.doService(
            productKey,
            deviceName,
            "AutoSwashIntervalSet",
            HashMap<String, Any>().apply {
                put("Type", type)
                put("Interval", interval)
            }.toJson()
        ).observe(this) {
            // Null emissions are skipped, and a reply that is not ok shows nothing and does not
            // run block.
            if (it == null) return@observe
            if (it.ok()) {
                block()
                toast(it.msg)
            }
        }
    }

    /**
     * Follows the same flow as autoSwashIntervalSet, using the AutoSwashDuraSet service and the
     * Duration key.
     */
    fun autoSwashDuraSet(
        type: Int = 0,
        duration: Int = 0,
        block: () -> Unit
    ) {
        viewModel.doService(
            productKey,
            deviceName,
            "AutoSwashDuraSet",
            HashMap<String, Any>().apply {
                put("Type", type)
                put("Duration", duration)
            }.toJson()
        ).observe(this) {
            if (it == null) return@observe
            if (it.ok()) {
                block()
                toast(it.msg)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener added in onCreate.
        WebSocketManager.get().removeOnMessageChangedListener(onMessageChangedListener)
    }
}

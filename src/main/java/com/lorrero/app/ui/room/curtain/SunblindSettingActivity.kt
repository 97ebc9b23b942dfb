/*
 * Drives a guided setup screen that records a curtain's travel route in three steps, with a
 * progress indicator that mirrors each step. Tapping the setting button opens a bottom-sheet
 * prompt. Confirming it sends two route-deletion calls, and if both succeed the screen moves to
 * the "open" step. A successful open command moves it to the "close" step. A successful close
 * command starts `queryStatus`, which polls the device's attributes until `IfSetRoute` reads "1",
 * then shows a tip and finishes. Every UI transition goes through one of the `resetUI`/`stepNUI`
 * methods, which set the whole indicator state from the shared drawables and `textArray`.
 */
package com.lorrero.app.ui.room.curtain

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.Checkable
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.ext.BasicActivity
import com.calterix.library.etx.dp
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.visible
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.utils.SnackbarExtUtils
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.lorrero.app.R
import com.lorrero.app.ui.base.DeviceModel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SunblindSettingActivity : BasicActivity<DeviceModel>() {

    /**
     * Read from the "keyDevice" intent extra. When it is null, service calls fall back to empty
     * product key and device name, and polling never queries anything.
     */
    var device: CommonlyUsedDevice? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window: Window = window
        window.statusBarColor = Color.WHITE
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        device = intent.getParcelableExtra("keyDevice")
        setContentView(R.layout.activity_sunblind_setting)
        // Must run before any indicator line is assigned: `pathLine` and `line` stay null until
        // `initDrawable` fills them.
        initDrawable()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        findViewById<ConstraintLayout>(R.id.cl_bottom).background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setStroke(1.dp, Color.parseColor("#4886E0"))
            setColor(Color.parseColor("#E8F0FB"))
            cornerRadius = 12f.dp
        }
        findViewById<View>(R.id.view2).background = GradientDrawable().apply {
            setColor(Color.parseColor("#4886E0"))
            cornerRadii = floatArrayOf(
                0f,
                0f,
                2f.dp,
                2f.dp,
                2f.dp,
                2f.dp,
                0f,
                0f
            )
        }
        findViewById<Button>(R.id.btn_setting).background = GradientDrawable().apply {
            setColor(Color.parseColor("#1A68D8"))
            cornerRadius = 8f.dp
        }
        // These initial backgrounds are overwritten by the `resetUI()` call below once the
        // activity is resumed.
        findViewById<TextView>(R.id.tv_step1).background = completeGD
        findViewById<TextView>(R.id.tv_step2).background = currentGD
        findViewById<TextView>(R.id.tv_step3).background = unCompleteGD
        findViewById<View>(R.id.v_step1).background = line
        findViewById<View>(R.id.v_step2).background = pathLine
        findViewById<Button>(R.id.btn_setting).apply {
            setOnClickListener {
                // ignore repeated taps within 800 ms
                val currentTimeMillis = System.currentTimeMillis()
                // Throttle: taps at 1000 ms and then 1500 ms differ by 500, which is not over 800,
                // so the second tap is ignored. A `Checkable` view bypasses the check.
                if (currentTimeMillis - lastClickTime > 800 || this is Checkable) {
                    lastClickTime = currentTimeMillis
                    step1UI()
                    // The dismiss listener also fires after Confirm, because the confirm handler
                    // calls `block()` and then `dismiss()`. So `resetUI` runs while the deletions
                    // are still pending, and `step2UI` later replaces that state only if both
                    // deletions succeed.
                    bottomDialog {
                        delete()
                    }.onDismiss {
                        resetUI()
                    }
                }
            }
        }
        // Puts the screen in its initial state (setting button shown, open and close hidden, first
        // tip) as soon as the activity resumes.
        resetUI()
        findViewById<TextView>(R.id.tv_open).apply {
            setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - lastClickTime > 800 || this is Checkable) {
                    lastClickTime = currentTimeMillis
                    // Sends the open action. `invokeService` may return null, in which case
                    // nothing is observed. Only a non-null result advances to step 3. Each
                    // accepted tap registers another observer tied to this activity's lifecycle.
                    viewModel.invokeService(
                        device?.productKey ?: "",
                        device?.deviceName ?: "",
                        "CurtainCtr",
                        "{\"Action\":1}",
                    )?.observe(this@SunblindSettingActivity) { data ->
                        if (data != null) {
                            step3UI()
                        }
                    }
                }
            }
        }
        findViewById<TextView>(R.id.tv_close).apply {
            setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - lastClickTime > 800 || this is Checkable) {
                    lastClickTime = currentTimeMillis
                    // Sends the close action. A non-null result marks all steps complete and
                    // starts polling for confirmation that the route was stored.
                    viewModel.invokeService(
                        device?.productKey ?: "",
                        device?.deviceName ?: "",
                        "CurtainCtr",
                        "{\"Action\":0}",
                    )?.observe(this@SunblindSettingActivity) { data ->
                        if (data != null) {
                            step4UI()
                            queryStatus()
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds the polling coroutine so that `queryStatus` and `onDestroy` can cancel it. Because it
     * runs in `GlobalScope`, it is not cancelled with the activity on its own.
     */
    var mJob: Job? = null

    // polls the device every 3 s until the route is reported as set
    fun queryStatus() {
        // Cancels any earlier poll so only one loop runs, even when the close result arrives more
        // than once.
        mJob?.cancel()
        mJob = GlobalScope.launch {
            while (true) {
                // A null device id, a failed request, or null response data all skip this round
                // and retry after the 3 s delay.
                device?.id?.let { id ->
                    val attr = runCatching { AliRepository.roomService.getDeviceAttr(id).data }
                        .getOrNull() ?: return@let
                    val isSetRouter = getAttr(attr, "IfSetRoute")
                    if (isSetRouter) {
                        lifecycleScope.launch {
                            SnackbarExtUtils.showTipView("行程设置成功")
                        }
                        // Leaves the tip visible for 3 s before closing the screen. The
                        // self-cancel that follows makes the next `delay` throw, which ends the
                        // loop.
                        delay(3000)
                        finish()
                        mJob?.cancel()
                    }
                }
                delay(3000)

            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        mJob?.cancel()
    }

    /**
     * Scans the attribute list and lets the first entry whose key equals `identifier` decide. Only
     * the value "1" gives true; a missing key gives false.
     */
    fun getAttr(deviceAttr: DeviceAttrBean, identifier: String): Boolean {
        for (attr in deviceAttr) {
            if (attr.deviceAttrKey == identifier) {
                return attr.deviceAttrValue == "1"
            }
        }
        return false
    }


    /**
     * Assigned in `initDrawable`. `pathLine` marks the connector of the active step, and `line`
     * marks every other connector.
     */
    var pathLine: VectorDrawableCompat? = null
    var line: VectorDrawableCompat? = null
    private fun initDrawable() {
        pathLine = VectorDrawableCompat.create(resources, R.drawable.icon_line_45, theme)
        line = VectorDrawableCompat.create(resources, R.drawable.icon_line_0, theme)
    }

    /**
     * Circle styles for the step markers, one each for current, completed and pending steps. The
     * same instances are shared by all markers.
     */
    val currentGD = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(Color.parseColor("#4886E0"))
        setStroke(10.dp, Color.parseColor("#D1E1F7"))
    }
    val completeGD = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(Color.parseColor("#4886E0"))
        setStroke(6.dp, Color.parseColor("#E8F0FB"))
    }
    val unCompleteGD = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(Color.parseColor("#D1E1F7"))
        setStroke(6.dp, Color.parseColor("#E8F0FB"))
    }

    /**
     * Index 0 is shown by `resetUI`, index 1 by `step2UI`, and index 2 by both `step3UI` and
     * `step4UI`.
     */
    var textArray =
        arrayOf("请点击【设置按钮】按钮，确认开始行程设置", "点击下方“打开”按钮等待窗帘完全打开", "点击下方“关闭”按钮等待窗帘完全关闭")

    /**
     * Builds and shows a confirmation bottom sheet, then returns it so the caller can attach
     * `onDismiss`. The defaults describe the route-deletion prompt. `isPading` adds 24 dp of
     * horizontal padding to the content text.
     */
    fun bottomDialog(
        title: String = "提示",
        content: String = "在设置行程前，请先删除已有行程",
        isPading: Boolean = false,
        confirm: String = "删除行程",
        confirmColor: Int = Color.RED,
        block: () -> Unit
    ): MaterialDialog = MaterialDialog(this@SunblindSettingActivity, BottomSheet(LayoutMode.WRAP_CONTENT)).apply {
        // Clears the sheet's own background so the custom layout's background is what shows.
        dialogBehavior.setBackgroundColor(view, Color.TRANSPARENT, 0.0f)
        customView(
            R.layout.dialog_bottom_confirm, scrollable = true, noVerticalPadding = true,
            horizontalPadding = false, dialogWrapContent = true
        )
        getCustomView().apply {

            findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).text = title
            findViewById<TextView>(R.id.tvContent).apply {
                if (isPading) {
                    setPadding(24.dp, 0, 24.dp, 0)
                }
                text = content
            }
            val tvCancel = findViewById<TextView>(R.id.tvCancel)
            // Cancel only dismisses, using the same 800 ms throttle stored on that view.
            tvCancel.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - tvCancel.lastClickTime > 800 || tvCancel is Checkable) {
                    tvCancel.lastClickTime = currentTimeMillis
                    dismiss()
                }
            }
            val tvConfirm = findViewById<TextView>(R.id.tvConfirm)
            tvConfirm.apply {
                text = confirm
                setTextColor(confirmColor)
            }.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - tvConfirm.lastClickTime > 800 || tvConfirm is Checkable) {
                    tvConfirm.lastClickTime = currentTimeMillis
                    // The callback runs before the dismissal, so work it starts is already
                    // underway when dismiss listeners fire.
                    block()
                    dismiss()
                }
            }
        }
        show()
    }


    /**
     * Deletes both route types one after the other. The second call is sent even if the first
     * response is not OK, but an exception from either call skips the rest. `close()` runs on both
     * the success and the failure path after `loading()`.
     */
    fun delete() {
        loading()
        // Runs only while the activity is at least resumed. A deletion confirmed just before the
        // activity pauses waits until it resumes.
        lifecycleScope.launchWhenResumed {
            runCatching {
                val response1 = AliRepository.roomService.invokeService(
                    device?.productKey ?: "",
                    device?.deviceName ?: "",
                    "RouteDelete",
                    "{\"RouteType\":1}"
                )
                val response2 = AliRepository.roomService.invokeService(
                    device?.productKey ?: "",
                    device?.deviceName ?: "",
                    "RouteDelete",
                    "{\"RouteType\":2}"
                )
                // Moving to step 2 requires both deletions to report OK. Otherwise the screen
                // stays in the state `resetUI` left it in.
                if (response1.isOk() && response2.isOk()) {
                    step2UI()
                }
                close()
            }.onFailure {
                close()
            }
        }

    }

    /**
     * Each of these state methods sets all three markers, both connectors, button visibility and
     * tip text, so the screen's look depends only on the last one applied.
     */
    fun resetUI() {
        lifecycleScope.launchWhenResumed {
            findViewById<TextView>(R.id.tv_step1).background = unCompleteGD
            findViewById<TextView>(R.id.tv_step2).background = unCompleteGD
            findViewById<TextView>(R.id.tv_step3).background = unCompleteGD
            findViewById<View>(R.id.v_step1).background = line
            findViewById<View>(R.id.v_step2).background = line
            findViewById<Button>(R.id.btn_setting).visible
            findViewById<TextView>(R.id.tv_open).gone
            findViewById<TextView>(R.id.tv_close).gone
            findViewById<TextView>(R.id.tv_tip).text = textArray[0]
        }
    }

    /**
     * Applied as soon as the setting button is accepted, before the dialog appears: it hides every
     * action and clears the tip while the prompt is open.
     */
    fun step1UI() {
        lifecycleScope.launchWhenResumed {
            findViewById<TextView>(R.id.tv_step1).background = currentGD
            findViewById<TextView>(R.id.tv_step2).background = unCompleteGD
            findViewById<TextView>(R.id.tv_step3).background = unCompleteGD
            findViewById<View>(R.id.v_step1).background = pathLine
            findViewById<View>(R.id.v_step2).background = line
            findViewById<Button>(R.id.btn_setting).gone
            findViewById<TextView>(R.id.tv_open).gone
            findViewById<TextView>(R.id.tv_close).gone
            findViewById<TextView>(R.id.tv_tip).text = ""
        }
    }

    /**
     * Step 1 done and step 2 current. Only the open action is offered.
     */
    fun step2UI() {
        lifecycleScope.launchWhenResumed {
            findViewById<TextView>(R.id.tv_step1).background = completeGD
            findViewById<TextView>(R.id.tv_step2).background = currentGD
            findViewById<TextView>(R.id.tv_step3).background = unCompleteGD
            findViewById<View>(R.id.v_step1).background = line
            findViewById<View>(R.id.v_step2).background = pathLine
            findViewById<Button>(R.id.btn_setting).gone
            findViewById<TextView>(R.id.tv_open).visible
            findViewById<TextView>(R.id.tv_close).gone
            findViewById<TextView>(R.id.tv_tip).text = textArray[1]
        }
    }

    /**
     * Steps 1 and 2 done and step 3 current. Only the close action is offered.
     */
    fun step3UI() {
        lifecycleScope.launchWhenResumed {
            findViewById<TextView>(R.id.tv_step1).background = completeGD
            findViewById<TextView>(R.id.tv_step2).background = completeGD
            findViewById<TextView>(R.id.tv_step3).background = currentGD
            findViewById<View>(R.id.v_step1).background = line
            findViewById<View>(R.id.v_step2).background = pathLine
            findViewById<Button>(R.id.btn_setting).gone
            findViewById<TextView>(R.id.tv_open).gone
            findViewById<TextView>(R.id.tv_close).visible
            findViewById<TextView>(R.id.tv_tip).text = textArray[2]
        }
    }

    /**
     * All markers complete and both connectors plain, while polling waits for the device. The
     * close action stays visible, so it can be sent again, which restarts polling.
     */
    fun step4UI() {
        lifecycleScope.launchWhenResumed {
            findViewById<TextView>(R.id.tv_step1).background = completeGD
            findViewById<TextView>(R.id.tv_step2).background = completeGD
            findViewById<TextView>(R.id.tv_step3).background = completeGD
            findViewById<View>(R.id.v_step1).background = line
            findViewById<View>(R.id.v_step2).background = line
            findViewById<Button>(R.id.btn_setting).gone
            findViewById<TextView>(R.id.tv_open).gone
            findViewById<TextView>(R.id.tv_close).visible
            findViewById<TextView>(R.id.tv_tip).text = textArray[2]
        }
    }
}

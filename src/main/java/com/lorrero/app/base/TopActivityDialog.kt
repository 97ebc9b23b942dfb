/*
 * Turns app-wide events from the push channel into bottom-sheet pop-ups on whichever activity is
 * currently on top. Each event kind has one show function. Each show function moves to the main
 * thread, inflates the shared dialog_bottom_confirm layout, and fills in the title, the HTML body
 * and the button labels. All buttons ignore taps that come too soon after the last accepted tap.
 * The remote-unlock request is the only path that does more than inform. It takes two
 * confirmations and then calls remoteFpUnlock, which invokes the lock's service off the main
 * thread and shows the server's message in a snackbar.
 */
package com.lorrero.app.base

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import androidx.core.text.HtmlCompat
import cn.calterix.base.data.model.gateway.HomeLogoffData
import cn.calterix.base.data.model.gateway.HomeLogoffEvent
import cn.calterix.base.data.model.gateway.HomeOwnerChangeEvent
import cn.calterix.base.data.model.gateway.IotPushEvent
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.push.websocket.WebSocketManager
import cn.calterix.base.utils.SnackbarExtUtils
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.alibaba.ailabs.tg.utils.DeviceUtils
import com.blankj.utilcode.util.ActivityUtils
import com.lorrero.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.WebSocket
import org.json.JSONObject

/**
 * Hands the push channel's app-wide events (home deleted, home owner changed, doorbell, remote unlock request) to the pop-ups below.
 */
val topActivityDialogListener = object : WebSocketManager.OnMessageChangedListener {
    // Only the event's data payload is passed on. The logoff dialog shows its text
    // unconditionally.
    override fun onHomeLogoffEvent(webSocket: WebSocket, homeLogoffEvent: HomeLogoffEvent) =
        showHomeLogffDialog(homeLogoffEvent.data)

    // The whole event is passed, because the dialog needs both data.text and
    // data.appReqMachineCode.
    override fun onHomeOwnerChangeEvent(webSocket: WebSocket, homeOwnerChangeEvent: HomeOwnerChangeEvent) =
        showHomeOwnerChangeDialog(homeOwnerChangeEvent)

    // Events are routed by identifier, and any other identifier does nothing. The content must be
    // a JSON object, or the JSONObject constructor throws. If receiveTime is missing, optString
    // yields an empty string and the dialog still appears with no time shown.
    override fun onPushEvent(webSocket: WebSocket, pushEvent: IotPushEvent) = when (pushEvent.identifier) {
        "doorBell" -> showDoorBell(JSONObject(pushEvent.content).optString("receiveTime"))
        "remoteUnlockReq" -> showOpenDoorTip(JSONObject(pushEvent.content).optString("receiveTime"), pushEvent.productKey, pushEvent.deviceName)
        else -> Unit
    }
}

/**
 * 家庭退出提示
 */
fun showHomeLogffDialog(homeLogoffData: HomeLogoffData) {
    // The coroutine runs on Dispatchers.Main, so the dialog and its views are built on the UI
    // thread whichever thread delivers the event.
    GlobalScope.launch(Dispatchers.Main) {

        // The top activity is resolved inside the coroutine, at the moment it runs. If no activity
        // is available, the event is dropped without any dialog.
        val topActivity = ActivityUtils.getTopActivity() ?: return@launch

            // The server text is parsed as HTML, so any markup in it is rendered as styled spans
            // rather than shown literally.
            val content = HtmlCompat.fromHtml(homeLogoffData.text, HtmlCompat.FROM_HTML_MODE_LEGACY)

            MaterialDialog(topActivity, BottomSheet(LayoutMode.WRAP_CONTENT)).show {

                // The sheet's own background is made transparent with a 0 corner radius, so only
                // the custom layout's drawing is visible.
                dialogBehavior.setBackgroundColor(view, Color.TRANSPARENT, 0.0f)

                // The dialog can be closed by a tap outside it or by back, as well as by its
                // button.
                cancelOnTouchOutside(true)
                cancelable(true)
                // Every dialog in this file uses the same layout. scrollable lets long server text
                // scroll instead of pushing the button off screen.
                customView(
                    R.layout.dialog_bottom_confirm,
                    scrollable = true,
                    noVerticalPadding = true,
                    horizontalPadding = false,
                    dialogWrapContent = true
                )
                val dialogView = getCustomView()
                // The title id comes from com.dranovex.ez.R, not the app's R. Both must refer to views
                // inside dialog_bottom_confirm.
                dialogView.findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).text = "提示信息"
                dialogView.findViewById<TextView>(R.id.tvContent).apply {
                    setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
                    text = content
                }

                // This button is found by a literal integer id rather than through an R constant.
                // It only works while that number still matches a view in dialog_bottom_confirm.
                dialogView.findViewById<TextView>(2131364138).apply {
                    text = "我知道了"
                    setTextColor(-15046440)
                    typeface = Typeface.DEFAULT
                    // 800ms内的重复点击忽略
                    setOnClickListener {
                        val currentTimeMillis = System.currentTimeMillis()
                        // A tap passes only if more than 800 ms have elapsed since lastClickTime.
                        // For example, with lastClickTime at 1000, a tap at 1700 is ignored (700
                        // ms) and lastClickTime stays unchanged. A tap at 1900 passes (900 ms),
                        // sets lastClickTime to 1900 and dismisses.
                        if (currentTimeMillis - lastClickTime > 800L || this is Checkable) {
                            lastClickTime = currentTimeMillis
                            dismiss()
                        }
                    }
                }

                // The confirm button still gets a label and a listener, but it is hidden below
                // together with the divider.
                val viewMiddle = dialogView.findViewById<View>(R.id.view_middle)
                val confirm = dialogView.findViewById<TextView>(R.id.bt_mdg_confirm).apply {
                    text = "确定"
                    setTextColor(-15046440)
                    typeface = Typeface.DEFAULT
                    setOnClickListener {
                        val currentTimeMillis = System.currentTimeMillis()
                        if (currentTimeMillis - lastClickTime > 800L || this is Checkable) {
                            lastClickTime = currentTimeMillis
                            dismiss()
                        }
                    }
                }
                // Hiding the divider and the confirm button leaves a single acknowledge button in
                // this dialog.
                viewMiddle.visibility = View.GONE
                confirm.visibility = View.GONE
            }
        }


}


/**
 * 家庭管理员变更
 */
fun showHomeOwnerChangeDialog( homeOwnerChangeEvent: HomeOwnerChangeEvent) {
    // The event is unpacked inside the coroutine, and the dialog is built exactly like the logoff
    // one once the device check passes.
    GlobalScope.launch(Dispatchers.Main) {

        val data = homeOwnerChangeEvent.data

        val topActivity = ActivityUtils.getTopActivity() ?: return@launch
        // If the request's machine code equals this device's Android ID, no dialog is shown. Only
        // other devices get told about the owner change.
        if (data.appReqMachineCode != DeviceUtils.getAndroidID(topActivity)) {
            val content = HtmlCompat.fromHtml(data.text, HtmlCompat.FROM_HTML_MODE_LEGACY)

            MaterialDialog(topActivity, BottomSheet(LayoutMode.WRAP_CONTENT)).show {

                dialogBehavior.setBackgroundColor(view, Color.TRANSPARENT, 0.0f)

                cancelOnTouchOutside(true)
                cancelable(true)
                customView(
                    R.layout.dialog_bottom_confirm,
                    scrollable = true,
                    noVerticalPadding = true,
                    horizontalPadding = false,
                    dialogWrapContent = true
                )
                val dialogView = getCustomView()
                dialogView.findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).text = "提示信息"
                dialogView.findViewById<TextView>(R.id.tvContent).apply {
                    setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
                    text = content
                }

                dialogView.findViewById<TextView>(2131364138).apply {
                    text = "我知道了"
                    setTextColor(-15046440)
                    typeface = Typeface.DEFAULT
                    setOnClickListener {
                        val currentTimeMillis = System.currentTimeMillis()
                        if (currentTimeMillis - lastClickTime > 800L || this is Checkable) {
                            lastClickTime = currentTimeMillis
                            dismiss()
                        }
                    }
                }

                val viewMiddle = dialogView.findViewById<View>(R.id.view_middle)
                val confirm = dialogView.findViewById<TextView>(R.id.bt_mdg_confirm).apply {
                    text = "确定"
                    setTextColor(-15046440)
                    typeface = Typeface.DEFAULT
                    setOnClickListener {
                        val currentTimeMillis = System.currentTimeMillis()
                        if (currentTimeMillis - lastClickTime > 800L || this is Checkable) {
                            lastClickTime = currentTimeMillis
                            dismiss()
                        }
                    }
                }
                viewMiddle.visibility = View.GONE
                confirm.visibility = View.GONE
            }
        }
    }
}


/**
 * 门铃响起
 */
fun showDoorBell(receiveTime: String) {
    // Unlike the two dialogs above, the top activity is captured before launching. It is looked up
    // on the caller's thread and may no longer be on top when the coroutine runs.
    val topActivity = ActivityUtils.getTopActivity() ?: return
    GlobalScope.launch(Dispatchers.Main) {
        // receiveTime is inserted into the HTML string unescaped, so any markup it contains is
        // interpreted too.
        val content = HtmlCompat.fromHtml("门铃响起时间：$receiveTime", HtmlCompat.FROM_HTML_MODE_LEGACY)

        MaterialDialog(topActivity, BottomSheet(LayoutMode.WRAP_CONTENT)).show {

            dialogBehavior.setBackgroundColor(view, Color.TRANSPARENT, 0.0f)

            cancelOnTouchOutside(true)
            cancelable(true)
            customView(
                R.layout.dialog_bottom_confirm,
                scrollable = true,
                noVerticalPadding = true,
                horizontalPadding = false,
                dialogWrapContent = true
            )
            val dialogView = getCustomView()
            dialogView.findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).text = "门铃事件信息"
            dialogView.findViewById<TextView>(R.id.tvContent).apply {
                setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
                text = content
            }

            dialogView.findViewById<TextView>(2131364138).apply {
                text = "我知道了"
                setTextColor(-15046440)
                // Here the single visible button is bold, while the hidden confirm button keeps
                // the default typeface.
                typeface = Typeface.DEFAULT_BOLD
                setOnClickListener {
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - lastClickTime > 800L || this is Checkable) {
                        lastClickTime = currentTimeMillis
                        dismiss()
                    }
                }
            }

            val viewMiddle = dialogView.findViewById<View>(R.id.view_middle)
            val confirm = dialogView.findViewById<TextView>(R.id.bt_mdg_confirm).apply {
                text = "确定"
                setTextColor(-15046440)
                typeface = Typeface.DEFAULT
                setOnClickListener {
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - lastClickTime > 800L || this is Checkable) {
                        lastClickTime = currentTimeMillis
                        dismiss()
                    }
                }
            }
            viewMiddle.visibility = View.GONE
            confirm.visibility = View.GONE

        }
    }
}

/**
 * 开门提示
 */
fun showOpenDoorTip(receiveTime: String, productKey: String, deviceName: String) {
    // productKey and deviceName are captured by the nested click listeners below and reach
    // remoteFpUnlock only through the second dialog.
    val topActivity = ActivityUtils.getTopActivity() ?: return
    GlobalScope.launch(Dispatchers.Main) {
        val content = HtmlCompat.fromHtml("授权申请时间：$receiveTime", HtmlCompat.FROM_HTML_MODE_LEGACY)
        MaterialDialog(topActivity, BottomSheet(LayoutMode.WRAP_CONTENT)).show {

            dialogBehavior.setBackgroundColor(view, Color.TRANSPARENT, 0.0f)

            cancelOnTouchOutside(true)
            cancelable(true)
            customView(
                R.layout.dialog_bottom_confirm,
                scrollable = true,
                noVerticalPadding = true,
                horizontalPadding = false,
                dialogWrapContent = true
            )
            val dialogView = getCustomView()
            dialogView.findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).text = "授权远程开门"
            dialogView.findViewById<TextView>(R.id.tvContent).apply {
                setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
                text = content
            }

            // This button only closes the request and never contacts the device.
            dialogView.findViewById<TextView>(2131364138).apply {
                text = "忽略开门"
                setTextColor(-15046440)
                typeface = Typeface.DEFAULT
                setOnClickListener {
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - lastClickTime > 800L || this is Checkable) {
                        lastClickTime = currentTimeMillis
                        dismiss()
                    }
                }
            }

            val viewMiddle = dialogView.findViewById<View>(R.id.view_middle)
            // Allowing does not unlock directly. A passing tap opens a second confirmation sheet
            // and then closes this one.
            val confirm = dialogView.findViewById<TextView>(R.id.bt_mdg_confirm).apply {
                text = "允许开门"
                setTextColor(-15046440)
                typeface = Typeface.DEFAULT_BOLD
                setOnClickListener {
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - lastClickTime > 800L || this is Checkable) {
                        lastClickTime = currentTimeMillis

                        // 二次确认后再远程开门
                        MaterialDialog(topActivity, BottomSheet(LayoutMode.WRAP_CONTENT)).show {

                            // Inside this nested show block, dismiss() refers to the confirmation
                            // sheet, not to the request sheet that opened it.
                            dialogBehavior.setBackgroundColor(view, Color.TRANSPARENT, 0.0f)

                            cancelOnTouchOutside(true)
                            cancelable(true)
                            customView(
                                R.layout.dialog_bottom_confirm,
                                scrollable = true,
                                noVerticalPadding = true,
                                horizontalPadding = false,
                                dialogWrapContent = true
                            )
                            val confirmView = getCustomView()
                            confirmView.findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).text = "操作提示"
                            confirmView.findViewById<TextView>(R.id.tvContent).apply {
                                setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
                                text = HtmlCompat.fromHtml(
                                    "请确认是否授权远程开门",
                                    HtmlCompat.FROM_HTML_MODE_LEGACY
                                )
                            }

                            confirmView.findViewById<TextView>(2131364138).apply {
                                text = "取消"
                                setTextColor(-15046440)
                                typeface = Typeface.DEFAULT
                                setOnClickListener {
                                    val clickTime = System.currentTimeMillis()
                                    if (clickTime - lastClickTime > 800L || this is Checkable) {
                                        lastClickTime = clickTime
                                        dismiss()
                                    }
                                }
                            }

                            val middle = confirmView.findViewById<View>(R.id.view_middle)
                            val openDoor = confirmView.findViewById<TextView>(R.id.bt_mdg_confirm).apply {
                                text = "确认开门"
                                setTextColor(-15046440)
                                typeface = Typeface.DEFAULT_BOLD
                                setOnClickListener {
                                    val clickTime = System.currentTimeMillis()
                                    if (clickTime - lastClickTime > 800L || this is Checkable) {
                                        lastClickTime = clickTime
                                        // remoteFpUnlock launches its own coroutine and returns at
                                        // once, so the sheet closes without waiting for the
                                        // service result.
                                        remoteFpUnlock(productKey, deviceName)
                                        dismiss()
                                    }
                                }
                            }
                            // Both the divider and the confirm button are shown, so the user has a
                            // cancel choice and an open choice.
                            middle.visibility = View.VISIBLE
                            openDoor.visibility = View.VISIBLE
                        }
                        // This dismiss belongs to the outer request dialog. It runs right after
                        // the confirmation sheet is shown, so only the confirmation remains on
                        // screen.
                        dismiss()
                    }
                }
            }

            // Unlike the informational dialogs, this one keeps the divider and the confirm button
            // visible to offer two choices.
            viewMiddle.visibility = View.VISIBLE
            confirm.visibility = View.VISIBLE

        }
    }
}


/**
 * Asks the device identified by productKey and deviceName to run its remoteFpUnlock service, then
 * reports the outcome as a snackbar.
 */
fun remoteFpUnlock(productKey: String, deviceName: String) {
    GlobalScope.launch(Dispatchers.Default) {
        // The service call runs on Dispatchers.Default with an empty JSON object as its arguments.
        // Its msg is shown whatever the result, with no check for success.
        val response = AliRepository.roomService.invokeService(productKey, deviceName, "remoteFpUnlock", "{}")
        val msg = response.msg
        // The snackbar is shown after switching back to the main thread, because it touches views.
        withContext(Dispatchers.Main) {
            SnackbarExtUtils.showTipView(msg)
        }

    }

}

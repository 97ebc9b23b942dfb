/*
 * Extension on EnergyBoxActivity that shows a transparent bottom sheet for three alarm
 * identifiers, rendering the event content as HTML; any other identifier shows nothing. The sheet
 * reuses the shared confirm layout with only the "我知道了" button visible, and that button dismisses
 * the sheet through the throttled EnergyBoxPushIKnowListener. The confirm button is styled and
 * given EnergyBoxPushConfirmListener, then hidden along with view_middle.
 */
package com.lorrero.app.ui.room

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import cn.calterix.base.data.model.gateway.IotPushEvent
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.lorrero.app.R

@SuppressLint("SetTextI18n")
internal fun EnergyBoxActivity.showPushEventDialog(pushEvent: IotPushEvent) {
    if (pushEvent.identifier == "mainsDisconnectAlarm"
        || pushEvent.identifier == "fault_code"
        || pushEvent.identifier == "mainSwitchDisconnectAlarm"
    ) {
        // Legacy HTML mode turns the tags in content into styled spans for tvContent.
        val v = HtmlCompat.fromHtml(pushEvent.content, HtmlCompat.FROM_HTML_MODE_LEGACY)
        // The dialog@ label lets nested scopes pass this MaterialDialog to the listeners, since
        // `this` there refers to the button.
        MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).apply dialog@{
            // The transparent background with a zero corner radius leaves the custom layout's own
            // background visible.
            dialogBehavior.setBackgroundColor(view, Color.TRANSPARENT, 0f)
            // Tapping outside or pressing back cancels the sheet.
            cancelOnTouchOutside(true)
            cancelable(true)
            // getCustomView below needs this custom view set first.
            customView(
                R.layout.dialog_bottom_confirm,
                scrollable = true,
                noVerticalPadding = true,
                horizontalPadding = false,
                dialogWrapContent = true
            )
            getCustomView().apply {
                // The title id comes from another module's R class, so dialog_bottom_confirm must
                // contain a view with that id.
                findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).text = "提示"
                findViewById<TextView>(R.id.tvContent).apply {
                    textAlignment = View.TEXT_ALIGNMENT_CENTER
                    text = v
                }
                findViewById<TextView>(R.id.btnCancel).apply {
                    text = "我知道了"
                    setTextColor(0xFF1A68D8.toInt())
                    typeface = Typeface.DEFAULT_BOLD
                    setOnClickListener(EnergyBoxPushIKnowListener(this, 800L, this@dialog))
                }
                findViewById<View>(R.id.view_middle).visibility = View.GONE
                findViewById<TextView>(R.id.btnConfirm).apply {
                    text = "确定"
                    setTextColor(0xFF1A68D8.toInt())
                    typeface = Typeface.DEFAULT
                    setOnClickListener(EnergyBoxPushConfirmListener(this, 800L, this@dialog))
                    // Visibility is set last, so the button keeps its text, style and listener but
                    // is not shown.
                    visibility = View.GONE
                }
            }
        }.show()
    }

}

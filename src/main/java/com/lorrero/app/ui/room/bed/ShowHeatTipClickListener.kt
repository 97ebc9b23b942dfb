/*
 * Debounced click handler that builds and shows a bottom-sheet MaterialDialog with a title, a body
 * text and one visible button. Each accepted click inflates dialog_bottom_confirm into a new
 * dialog, fills its texts and gives both button listeners the dialog itself, so they can act on
 * the sheet. The body is read from contentSleep when the click happens, so a value stored in that
 * reference before the click is the one shown. As in the other listeners, clicks within time ms of
 * the last accepted one are dropped unless the view is Checkable.
 */
package com.lorrero.app.ui.room.bed

import android.graphics.Typeface
import android.text.Spanned
import android.view.View
import android.widget.Checkable
import android.widget.TextView

import cn.calterix.base.ext.lastClickTime

import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.lorrero.app.R

import kotlin.jvm.internal.Ref

class ShowHeatTipClickListener(
    private val thisSingleClick: View,
    private val time: Long,
    private val activity: BedV3Activity,
    private val contentSleep: Ref.ObjectRef<*>
) : View.OnClickListener {

    override fun onClick(view: View) {
        val current = System.currentTimeMillis()
        if (current - thisSingleClick.lastClickTime > time || thisSingleClick is Checkable) {
            thisSingleClick.lastClickTime = current
            thisSingleClick.run {
                val dialog = MaterialDialog(activity, BottomSheet(LayoutMode.WRAP_CONTENT)).apply {
                    // Colour 0 with corner radius 0f gives the sheet a transparent, square
                    // background, so the custom layout's own background shows.
                    dialogBehavior.setBackgroundColor(this.view, 0, 0f)
                    cancelOnTouchOutside(true)
                    cancelable(true)
                    customView(
                        R.layout.dialog_bottom_confirm,
                        scrollable = true,
                        noVerticalPadding = true,
                        horizontalPadding = false,
                        dialogWrapContent = true
                    )

                    val customView = getCustomView()
                    // The title id comes from com.dranovex.ez.R, while the other ids here come from
                    // the app's R.
                    customView.findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).text = "床垫加热"
                    customView.findViewById<TextView>(R.id.tvContent).run {
                        textAlignment = View.TEXT_ALIGNMENT_TEXT_START
                        // contentSleep must hold a Spanned or null, or this cast throws.
                        text = contentSleep.element as Spanned?
                    }

                    customView.findViewById<TextView>(R.id.tv_left).run {
                        text = "知道了"
                        // Both buttons use the same packed ARGB colour; the left one is bold, the
                        // right one regular.
                        setTextColor(-15046440)
                        typeface = Typeface.DEFAULT_BOLD
                        // this@apply is the dialog, not the TextView, so the listener is handed
                        // the sheet it belongs to.
                        setOnClickListener(HeatTipGotItClickListener(this, 800L, this@apply))
                    }
                    customView.findViewById<View>(R.id.view_middle).visibility = View.GONE//中间选择线
                    customView.findViewById<TextView>(R.id.tv_right).run {
                        text = "确定"
                        setTextColor(-15046440)
                        typeface = Typeface.DEFAULT
                        // The right button and the divider are both GONE, so only the left button
                        // shows; this listener runs only if the button is made visible again.
                        setVisibility(View.GONE)
                        setOnClickListener(HeatTipConfirmClickListener(this, 800L, this@apply))
                    }
                }
                dialog.show()
            }
        }

    }
}

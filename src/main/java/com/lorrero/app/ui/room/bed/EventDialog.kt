/*
 * Builds a bottom-sheet notice dialog with one dismiss button, whose body text the caller sets
 * before showing it. The constructor does all the view setup, including capturing tvContent, so
 * setTvContent can be chained straight after construction.
 */
package com.lorrero.app.ui.room.bed

import android.content.Context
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

class EventDialog(context: Context) {
    lateinit var eventDialog: MaterialDialog
    lateinit var tvContent: TextView

    /**
     * Returns this so that construction, text and show() can be chained.
     */
    fun setTvContent(text: Spanned): EventDialog {
        tvContent.text = text
        return this
    }

    init {
        val dialog = MaterialDialog(context, BottomSheet(LayoutMode.WRAP_CONTENT)).apply {
            // Clears the sheet background so the custom layout draws its own.
            dialogBehavior.setBackgroundColor(view, 0, 0f)
            cancelOnTouchOutside(true)
            cancelable(true)
            customView(
                R.layout.dialog_bottom_confirm,
                scrollable = true,
                noVerticalPadding = true,
                horizontalPadding = false,
                dialogWrapContent = true
            )
            getCustomView().let {
                it.findViewById<TextView>(R.id.tvTitle).text = "温馨提示"
                tvContent = it.findViewById(R.id.tvContent)
                tvContent.textAlignment = View.TEXT_ALIGNMENT_CENTER
                // The cancel view is the only action left, because the init hides the divider and
                // the confirm button further down.
                val  tvCancel = it.findViewById<TextView>(R.id.tvCancel).apply {
                    text = "知道了"
                    setTextColor(-0xe59728)
                    setTypeface(Typeface.DEFAULT_BOLD)
                    // ignore repeated clicks within 800 ms
                    setOnClickListener {
                        val currentClickTime = System.currentTimeMillis()
                        // lastClickTime is an extension property stored on this TextView, so the
                        // 800 ms window is tracked per button. dismiss() resolves to the enclosing
                        // MaterialDialog.
                        if (currentClickTime - lastClickTime > 800L || this is Checkable) {
                            lastClickTime = currentClickTime
                            dismiss()
                        }
                    }

                }
                it.findViewById<View>(R.id.view_middle).visibility = View.GONE
                it.findViewById<TextView>(R.id.tvSure).visibility = View.GONE
            }
        }
        eventDialog = dialog
    }

    fun show() {
        // Skips show() when the dialog is already visible, so repeated calls cannot stack it.
        if (!eventDialog.isShowing) eventDialog.show()
    }
}

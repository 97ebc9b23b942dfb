/*
 * Builds a bottom-sheet dialog once from a two-button confirm layout and turns it into a
 * one-button notice. The title and cancel label are fixed, and the confirm button and middle view
 * are hidden. show sets the body text and opens the sheet only if it is not already visible, so
 * repeated calls just update the text. The cancel button and dismiss both close the same dialog.
 */
package com.lorrero.app.ui.room.water

import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.lastClickTime
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.lorrero.app.R

class FilterTipDialog(context:Context) {
    val tvTitle:TextView
    val tvContent:TextView
    val viewMiddle:View
    val tvCancel:TextView
    val tvConfirm:TextView
    val myDialog:MaterialDialog
    init {
        val dialog = MaterialDialog(context, BottomSheet(LayoutMode.WRAP_CONTENT)).apply {
            // Sets the sheet background colour to 0 with a zero corner radius, so the custom
            // layout supplies the visible background.
            dialogBehavior.setBackgroundColor(view, 0, 0f)
            customView(
                R.layout.dialog_bottom_confirm,
                scrollable = true,
                noVerticalPadding = true,
                horizontalPadding = false,
                dialogWrapContent = true
            )
        }
        // The custom view exists only after customView has run in the apply block above, so every
        // lookup below depends on that order.
        var view = dialog.getCustomView()
        tvTitle = view.findViewById(R.id.tvTitle)
        tvContent = view.findViewById(R.id.tvContent)
        viewMiddle = view.findViewById(R.id.view_middle)
        tvCancel = view.findViewById(R.id.tvCancel)
        tvConfirm = view.findViewById(R.id.tvConfirm)
        tvTitle.text = "温馨提示"
        tvCancel.text = "知道了"
        tvConfirm.gone
        viewMiddle.gone
        // Ignore repeated clicks within 800 ms
        tvCancel.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // lastClickTime is stored on this button, so the 800 ms window counts from its last
            // accepted tap. A Checkable view skips the time check entirely.
            if (currentTimeMillis - tvCancel.lastClickTime > 800L || tvCancel is Checkable) {
                tvCancel.lastClickTime = currentTimeMillis
                dialog.dismiss()
            }
        }
        // The click listener closes the local dialog rather than this field; both refer to the
        // same instance.
        myDialog = dialog
    }
    fun show(content:String){
        tvContent.text = content
        // If the sheet is already visible, only the text changes and show is not called a second
        // time.
        if(!myDialog.isShowing()){
            myDialog.show()
        }
    }
    fun dismiss(){
        myDialog.dismiss()
    }
}

/*
 * Displays a title and message in a dialog opened through the companion's open(), which stores
 * both strings on a new instance before showing it. initView then copies them into the layout's
 * text views and wires the close icon to dismiss.
 */
package com.lorrero.app.ui.room.bookCase.dialog

import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import cn.calterix.base.dev.handler.tvStand.base.BaseFragmentDialog

import com.lorrero.app.R
import com.qmuiteam.qmui.kotlin.onClick

/**
 * Shows a title and message with a close icon. Both fields are set only in open(); a dialog
 * recreated by the system shows them empty.
 */
class InfoDialog : BaseFragmentDialog() {
    private var title:String = ""
    private var message:String = ""
    companion object{
        fun open(fragmentManager: FragmentManager, title:String,message:String) {
            val dialog = InfoDialog()
            dialog.title = title
            dialog.message = message
            dialog.show(fragmentManager, InfoDialog::class.java.simpleName)
        }
    }

    override fun initView(contentView: View) {
        contentView.findViewById<TextView>(R.id.tvTitle).text = title
        contentView.findViewById<TextView>(R.id.tvMessage).text = message
        contentView.findViewById<ImageView>(R.id.ivClose).onClick{
            dismiss()
        }
        // Lets the message view scroll on its own when its text is longer than the view, so long
        // messages stay readable without an outer scroll container.
        contentView.findViewById<TextView>(R.id.tvMessage).movementMethod=ScrollingMovementMethod.getInstance()
    }

    override fun getLayoutIds() = R.layout.dialog_info
}

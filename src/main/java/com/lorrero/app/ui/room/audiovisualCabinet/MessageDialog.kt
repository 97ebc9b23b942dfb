/*
 * Shows a full-screen dialog with a title, a message and an OK button that dismisses it. open sets
 * the two text fields on a new instance and then shows it. initView copies them into the layout's
 * views, and onStart stretches the window to fill the screen.
 */
package com.lorrero.app.ui.room.audiovisualCabinet

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import cn.calterix.base.dev.handler.tvStand.base.BaseFragmentDialog
import com.lorrero.app.R
import com.qmuiteam.qmui.kotlin.onClick

class MessageDialog : BaseFragmentDialog() {

    private var message: String = ""
    private var title: String = ""
    companion object {
        /**
         * Sets the title and message before showing. An instance shown any other way, e.g.
         * recreated by the system, shows them empty.
         */
        fun open(
                fragmentManager: FragmentManager,
                title: String,
                message: String
        ) {
            MessageDialog().let {
                it.title = title
                it.message = message
                // The tag is the class's simple name, so every dialog shown this way carries the
                // same tag.
                it.show(fragmentManager, MessageDialog::class.java.simpleName)
            }

        }
    }


    /**
     * The window exists by this point, so the size is applied here; if the dialog or its window is
     * null, the size is left unchanged.
     */
    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = getDialog()
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val params = window.attributes
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.height=ViewGroup.LayoutParams.MATCH_PARENT;
                window.attributes = params
            }
        }

    }
    override fun initView(contentView: View) {
        contentView.findViewById<TextView>(R.id.tvTitle).run { text = title }
        contentView.findViewById<TextView>(R.id.tvMessage).run { text = message }
        contentView.findViewById<TextView>(R.id.btnOK).run {
            onClick {
                dismiss()
            }
        }
    }


    override fun getLayoutIds() = R.layout.dialog_message


}

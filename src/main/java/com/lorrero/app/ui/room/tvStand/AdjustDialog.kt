/*
 * Shows a transparent, full-screen dialog with two save buttons. Each button opens a SaveDialog in
 * this dialog's child fragment manager, and confirming there closes this dialog and then reports
 * the choice through OnAdjustClick. The listener must be passed to open(), because it is kept only
 * in memory.
 */
package com.lorrero.app.ui.room.tvStand

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.lorrero.app.R
import com.qmuiteam.qmui.kotlin.onClick

class AdjustDialog: DialogFragment() {

    companion object {
        fun open(fragmentManager: FragmentManager, onAdjustClick: OnAdjustClick) {
            AdjustDialog().also {
                it.onAdjustClick = onAdjustClick
                it.show(fragmentManager, AdjustDialog::class.java.simpleName)
            }
        }
    }

    /**
     * onAdjustInner answers btnSaveInner and onAdjustOuter answers btnSaveOuter, each only after
     * the SaveDialog is confirmed.
     */
    interface OnAdjustClick {
        fun onAdjustInner()
        fun onAdjustOuter()
    }

    /**
     * Assigned by open() before show(), and read when either save is confirmed. A dialog recreated
     * by the system has none, so it closes.
     */
    lateinit var onAdjustClick: OnAdjustClick

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!::onAdjustClick.isInitialized) dismissAllowingStateLoss()
        val window = requireActivity().window
        val attributes = requireActivity().window.attributes
        // Sets dimAmount to 0 on the host activity's window attributes and writes them back, so
        // the change is applied.
        attributes.dimAmount = 0f
        window.attributes = attributes
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val rootView = inflater.inflate(R.layout.dialog_tv_stand_adjust, null, false)

        rootView.findViewById<ImageView>(R.id.ivSlideDown).onClick { dismiss() }

        rootView.findViewById<TextView>(R.id.btnSaveInner).onClick {
            // Using childFragmentManager ties the confirmation to this dialog; the lambda
            // dismisses this dialog first and then calls the listener.
            SaveDialog.open(childFragmentManager) {
                dismiss()
                onAdjustClick.onAdjustInner()
            }
        }

        rootView.findViewById<TextView>(R.id.btnSaveOuter).onClick {
            SaveDialog.open(childFragmentManager) {
                dismiss()
                onAdjustClick.onAdjustOuter()
            }
        }


        return rootView
    }

    /**
     * Window settings are applied before super.onStart(), which shows the dialog; tapping outside
     * no longer closes it.
     */
    override fun onStart() {
        dialog?.let {
            it.setCanceledOnTouchOutside(false)
            it.window?.let {
                it.attributes.apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                    it.attributes = this
                }
                it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // DialogBottom sets the window animation; it is assigned last, after the
                // attributes have been written back.
                it.attributes?.windowAnimations = R.style.DialogBottom
            }
        }
        super.onStart()
    }
}

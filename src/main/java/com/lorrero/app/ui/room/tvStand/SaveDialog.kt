/*
 * Shows a full-screen confirmation dialog with save and cancel buttons: cancel closes it, and save
 * runs the callback passed to open(). It does not close itself on save, so the callback decides
 * what happens next; AdjustDialog, for example, dismisses itself.
 */
package com.lorrero.app.ui.room.tvStand

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.lorrero.app.R
import com.qmuiteam.qmui.kotlin.onClick

class SaveDialog: DialogFragment() {

    companion object {
        fun open(fragmentManager: FragmentManager, onSaveClick: () -> Unit) {
            SaveDialog().also {
                it.onSaveClick = onSaveClick
                it.show(fragmentManager, SaveDialog::class.java.simpleName)
            }
        }
    }

    /**
     * Set only by open() before show(), and read when tvSave is tapped.
     */
    private lateinit var onSaveClick: () -> Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = requireActivity().window
        val attributes = requireActivity().window.attributes
        // As in AdjustDialog, dimAmount 0 is written to the host activity's window attributes.
        attributes.dimAmount = 0f
        window.attributes = attributes
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val rootView = inflater.inflate(R.layout.dialog_comfir, null, false)
        rootView.findViewById<TextView>(R.id.tvSave).onClick {
            // There is no dismiss here; when opened in AdjustDialog's child manager, dismissing
            // the parent removes this dialog too.
            onSaveClick()
        }
        rootView.findViewById<TextView>(R.id.tvCancel).onClick {
            dismiss()
        }
        return rootView
    }

    /**
     * Settings are applied before super.onStart() shows the dialog; unlike AdjustDialog, no window
     * animation is set.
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
            }
        }
        super.onStart()
    }

}

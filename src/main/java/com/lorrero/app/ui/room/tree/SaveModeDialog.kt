/*
 * Shows the mode list as a full-screen dialog with cancel and save buttons, and hands the chosen
 * mode back through OnSaveClick. open() builds the dialog, sets the lock flag, adapter and
 * callback, then shows it. On save, the dialog asks the adapter for the chosen item and its index
 * and refuses any of the first four while locked. Otherwise it dismisses and then calls back.
 */
package com.lorrero.app.ui.room.tree

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.utils.SnackbarExtUtils
import com.lorrero.app.R
import com.qmuiteam.qmui.kotlin.onClick
import java.util.ArrayList

class SaveModeDialog : DialogFragment() {
    /**
     * Set only by open(): onCreateView reads adapter and the save button reads onSaveClick. A
     * dialog recreated by the system has neither, so it closes.
     */
    protected lateinit var adapter: SaveModeAdapter
    private lateinit var onSaveClick: OnSaveClick
    private var isLockPartMode: Boolean = true //锁定1-4

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the dim amount on the host activity's window, not on the dialog's own window.
        val window = requireActivity().window
        val layoutParams = requireActivity().window.attributes
        layoutParams.dimAmount = 0f
        window.attributes = layoutParams
        if (!::onSaveClick.isInitialized) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (!::adapter.isInitialized) return null
        val view = inflater.inflate(R.layout.dialog_save_mode, null, false)
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        view.findViewById<TextView>(R.id.tvCancel).onClick {
            dismiss()
        }
        view.findViewById<TextView>(R.id.tvSave).onClick {
            val itemData = adapter.getSelectedItem()
            // Repeats the row-click rule, because the fallback pick of getSelectedItem (the edited
            // bean or the first one) can be a locked row the user never tapped.
            if (adapter.getSelectedIndex() < 4 && isLockPartMode) {
                val string = getString(R.string.light_mode_enable_edit)
                SnackbarExtUtils.showTipView(string)
                return@onClick
            }
            dismiss()
            onSaveClick.onSaveClick(itemData)
        }
        return view
    }

    override fun onStart() {
        // Stretches the dialog window to fill the screen with a transparent background, so the
        // layout draws its own panel, and blocks closing by an outside tap. These settings are
        // applied before super.onStart shows the window.
        dialog?.let {
            it.setCanceledOnTouchOutside(false)
            val window = it.window
            if (window != null) {
                val params = window.attributes
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                params.height = WindowManager.LayoutParams.MATCH_PARENT
                window.attributes = params
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.attributes?.windowAnimations = R.style.DialogBottom
            }
        }
        super.onStart()
    }

    interface OnSaveClick {
        fun onSaveClick(itemData: LightModeBean)
    }

    companion object {
        /**
         * @param isLockPartMode 锁定前4个不可编辑
         * @param onSaveClick 保存点击回调
         */
        fun open(
            fragmentManager: FragmentManager,
            isLockPartMode: Boolean,
            lightModeList: ArrayList<LightModeBean>,
            onSaveClick: OnSaveClick
        ) {
            val dialog = SaveModeDialog()
            // The fields are set before show(), because the fragment's onCreate and onCreateView
            // read them once it attaches.
            dialog.isLockPartMode = isLockPartMode
            dialog.adapter = SaveModeAdapter(
                isLockPartMode,
                lightModeList
            )
            dialog.onSaveClick = onSaveClick
            dialog.show(fragmentManager, SaveModeDialog::class.java.simpleName)
        }
    }
}

package com.lorrero.app.ui.room.wardrobe

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment

/**
 * Base of the centred dialogs: subclasses give the layout and initView; getLayoutFactor gives
 * the window's width and height in pixels (wrap content by default).
 */
abstract class BaseDialogFragment : DialogFragment() {

    @LayoutRes
    abstract fun getViewLayout(): Int

    abstract fun initView(savedInstanceState: Bundle?, args: Bundle?)

    open fun getLayoutFactor(): IntArray =
        intArrayOf(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(getViewLayout(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(savedInstanceState, arguments)
    }

    override fun onStart() {
        super.onStart()
        val size = getLayoutFactor()
        dialog?.window?.setLayout(size[0], size[1])
    }
}

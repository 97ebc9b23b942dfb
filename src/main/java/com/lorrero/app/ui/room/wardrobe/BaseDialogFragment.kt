package com.lorrero.app.ui.room.wardrobe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * Base of the room dialogs: inflates [getViewLayout], then hands the saved state and the
 * arguments to [initView]. [getLayoutFactor] gives the window's width and height in px
 * (null keeps the dialog's own size).
 */
abstract class BaseDialogFragment : DialogFragment() {

    abstract fun getViewLayout(): Int

    open fun initView(savedInstanceState: Bundle?, args: Bundle?) {
    }

    open fun getLayoutFactor(): IntArray? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getViewLayout(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(savedInstanceState, arguments)
    }

    override fun onStart() {
        super.onStart()
        getLayoutFactor()?.let { dialog?.window?.setLayout(it[0], it[1]) }
    }
}

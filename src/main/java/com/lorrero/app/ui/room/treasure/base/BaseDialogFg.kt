/*
 * Base dialog fragment that inflates a layout chosen by the subclass once, then makes the dialog
 * window transparent, dimmed, title-less and full-screen immersive, and sets its size when it is
 * shown. Subclasses supply getLayout and initView. onCreateView configures the window and
 * registers this fragment as the show and key listener. onViewCreated then passes the fragment
 * arguments to initView. onShow runs after the dialog appears and sets the window to 319 dp wide
 * with wrapped height. onKey never consumes an event, so the dialog's default key handling still
 * applies.
 */
package com.lorrero.app.ui.room.treasure.base

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import com.qmuiteam.qmui.kotlin.dip

abstract class BaseDialogFg : DialogFragment(), DialogInterface.OnShowListener,
    DialogInterface.OnKeyListener {
    @LayoutRes
    abstract fun getLayout(): Int
    abstract fun initView(args: Bundle?)
    protected var contentView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates only once per fragment instance, so a later onCreateView call returns the same
        // view object instead of a new hierarchy.
        contentView = contentView ?: inflater.inflate(getLayout(), container, false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setOnShowListener(this)
        dialog?.setOnKeyListener(this)
        dialog?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_DIM_BEHIND,
            WindowManager.LayoutParams.FLAG_DIM_BEHIND
        )
        dialog?.window?.setDimAmount(0.7f) //背景变暗效果
        val decorView = dialog?.window?.decorView
        // decorView is force-unwrapped, so this throws when the fragment has no dialog or the
        // dialog has no window.
        fullScreenImmersive(decorView!!)
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setOnShowListener(this)
        initView(arguments)
    }

    /**
     * 全屏沉浸式
     * @param view 对话框窗口的根视图
     * 隐藏导航栏和状态栏
     */
    private fun fullScreenImmersive(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val uiOptions =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            // The listener puts the same flags back whenever the system changes bar visibility,
            // for example after a swipe reveals the bars, so they hide again.
            view.systemUiVisibility = uiOptions
            view.setOnSystemUiVisibilityChangeListener {
                view.setSystemUiVisibility(uiOptions)
            }
        }
    }

    override fun onShow(d: DialogInterface?) {
        val dialog = dialog
        val layoutParams: WindowManager.LayoutParams? = dialog?.window?.attributes
        // dip converts dp to pixels for the display density, for example 319 dp becomes 957 px at
        // density 3.0.
        layoutParams?.width = dip(319)
        layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Assigning the attributes back to the window is the step that applies the new width and
        // height.
        dialog?.window?.attributes = layoutParams
    }
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean = false
}

/*
 * Base for book-case screens: it inflates the layout a subclass names, runs initView before
 * initListener once the view exists, and on start sizes an optional top view to the status bar
 * height. Subclasses reach the hosting BookCaseActivity and its attrHandler through helpers that
 * return null when the host is some other activity.
 */
package com.lorrero.app.ui.room.bookCase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cn.calterix.base.dev.handler.bookcase.BookCaseHandler
import com.dranovex.ez.R
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

abstract class BaseBookCaseFragment : Fragment() {
    /**
     * Kept so onStart can look up the top view after the view has been created.
     */
    protected var fragmentContentView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentContentView = LayoutInflater.from(requireContext()).inflate(getLayoutId(), null,false)
        return fragmentContentView
    }

    abstract fun getLayoutId(): Int

    protected fun requireAttrHandler(): BookCaseHandler? {
        return requireBookCaseActivity()?.attrHandler
    }

    /**
     * Unlike its name, returns null rather than throwing when the host is not a BookCaseActivity;
     * only requireActivity itself throws, when the fragment is detached.
     */
    fun requireBookCaseActivity(): BookCaseActivity? {
        val act = requireActivity()
        if (act is BookCaseActivity) {
            return act
        }
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView(view)
        initListener(view)
    }

    open fun initView(view: View) {

    }

    open fun initListener(view: View) {

    }


    override fun onStart() {
        super.onStart()
        val statusBarHeight = QMUIStatusBarHelper.getStatusbarHeight(requireContext())
      // Layouts without vTop skip the resize.
      val v=  fragmentContentView?.findViewById<View>(R.id.vTop)
        if (v != null) {
            // A zero height leaves the height set in the layout unchanged.
            if (statusBarHeight > 0) {
                // 设置view的高度为状态栏高度
                v.layoutParams.height = statusBarHeight
            }
        }
    }
}

/*
 * Base for the cabinet control fragments: inflates the subclass layout, then runs initView,
 * initListener and initData in that order once the view exists. On each start it sizes the vTop
 * spacer to the status bar height. It passes BaseView loading calls to hostLifecycleOwner when
 * that owner is a BaseAct, and ignores them otherwise. hostLifecycleOwner must be set before any
 * of these calls.
 */
package com.lorrero.app.ui.room.audiovisualCabinet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

import cn.calterix.base.dev.handler.tvStand.base.BaseView

import com.lorrero.app.ui.home.BaseAct
import com.dranovex.ez.R
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

abstract class BaseControlFragment : Fragment(), BaseView {
    protected var fragmentContentView: View? = null
    /**
     * lateinit: reading it before the host sets it throws UninitializedPropertyAccessException.
     */
    lateinit var hostLifecycleOwner: LifecycleOwner
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Kept so onStart can find vTop; with a null root, the layout_ attributes of the layout's
        // root element are not applied.
        fragmentContentView =
            LayoutInflater.from(requireContext()).inflate(getLayoutId(), null, false)
        return fragmentContentView
    }

    abstract fun getLayoutId(): Int

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView(view)
        initListener(view)
        initData(view)
    }

    open fun initView(view: View) {

    }

    open fun initListener(view: View) {
    }

    open fun initData(view: View) {
    }

    override fun onStart() {
        super.onStart()
        // Size the top spacer to the status bar height
        val statusBarHeight = QMUIStatusBarHelper.getStatusbarHeight(requireContext())
        // A height of zero leaves the spacer at its layout height.
        if (statusBarHeight > 0) {
            fragmentContentView?.findViewById<View>(R.id.vTop)?.apply {
                layoutParams.height = statusBarHeight
            }
        }

    }

    override fun showLoading() {
        if (hostLifecycleOwner !is BaseAct) {
            return
        }
        (hostLifecycleOwner as BaseAct).apply {
            showLoading()
        }
    }

    override fun dismissLoading() {
        if (hostLifecycleOwner !is BaseAct) {
            return
        }
        (hostLifecycleOwner as BaseAct).apply {
            this.dismissLoading()
        }
    }

    /**
     * Returns the host, not this fragment, so callers get the activity's lifecycle.
     */
    override fun providerLifecycleOwner(): LifecycleOwner {
        return hostLifecycleOwner
    }

    fun showOfflineState() {

    }

    fun showOnlineState() {
    }
}

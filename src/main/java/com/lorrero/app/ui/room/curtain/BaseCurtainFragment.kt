/*
 * Base class for the curtain control fragments. It inflates the layout named by getLayoutId and,
 * once the view exists, runs initView and then initListener. On every start it stretches an
 * optional vTop spacer to the status bar height. Subclasses reach the host CurtainActivity and its
 * shared CurtainHandler through the two helpers.
 */
package com.lorrero.app.ui.room.curtain

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.curtain.CurtainHandler
import com.dranovex.ez.R
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

abstract class BaseCurtainFragment : Fragment() {

    /**
     * Assigned by the host before the fragment is shown. Because it is lateinit, reading it before
     * then throws.
     */
    lateinit var commonlyUsedDevice: CommonlyUsedDevice

    protected var fragmentContentView: View? = null

    protected fun requireCurtainActivity(): CurtainActivity? {
        // requireActivity throws while the fragment is detached. The safe cast gives null when the
        // host is any other activity.
        return requireActivity() as? CurtainActivity
    }

    protected fun requireAttrHandler(): CurtainHandler? {
        return requireCurtainActivity()?.attrHandler
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentContentView = LayoutInflater.from(requireContext()).inflate(getLayoutId(), null, false)
        return fragmentContentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView(view)
        initListener(view)
    }


    override fun onStart() {
        super.onStart()
        // Size the top spacer view to the status bar height
        val sbHeight = QMUIStatusBarHelper.getStatusbarHeight(requireContext())
        // When the height is not positive, the spacer keeps its layout size. A layout without vTop
        // is skipped by the safe call.
        if (sbHeight > 0) {
            fragmentContentView?.findViewById<View>(R.id.vTop)?.let { it.layoutParams.height = sbHeight }
        }
    }

    open fun initView(view: View) {

    }

    open fun initListener(view: View) {

    }

    abstract fun getLayoutId(): Int



}

/*
 * Base for the air-control panels. It inflates the subclass layout, calls initView and then
 * initListener once the view exists, and on each start sizes a top spacer to the status bar
 * height. The handler is reached through the hosting activity, and only when that activity is the
 * air-control screen.
 */
package com.lorrero.app.ui.room.airControl

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.airControl.AirControlHandler

import com.dranovex.ez.R
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

abstract class BaseAirControlFragment : Fragment() {

    /**
     * Assigned by the host activity before the fragment is shown; initView may read it. It is kept
     * in the arguments, so a panel recreated by the system shows the same device.
     */
    var commonlyUsedDevice: CommonlyUsedDevice
        get() = requireArguments().getParcelable("keyDevice")!!
        set(value) { arguments = bundleOf("keyDevice" to value) }

    protected var fragmentContentView: View? = null

    abstract fun getLayoutId(): Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent, so layout attributes on the root element are not applied. The
        // container argument is unused.
        fragmentContentView = LayoutInflater.from(requireContext()).inflate(getLayoutId(), null, false)
        return fragmentContentView
    }

    /**
     * Returns null when the host is another activity. requireActivity still throws if the fragment
     * is detached.
     */
    protected fun requireAttrHandler(): AirControlHandler?{
        val activity = requireAirControlActivity()
        return activity?.attrHandler
    }

    protected fun requireAirControlActivity(): AirControlActivity?{
        (requireActivity() as? AirControlActivity)?.let {
            return it
        }
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initView runs first, so listeners can rely on views already set up.
        initView(view)
        initListener(view)
    }

    override fun onStart() {
        super.onStart()

        // Runs only for a positive height and only if the layout has vTop. The spacer then matches
        // the status bar for the immersive layout.
        QMUIStatusBarHelper.getStatusbarHeight(requireContext()).takeIf { it>0 }?.let {
            fragmentContentView?.findViewById<View>(R.id.vTop)?.apply {
                this.layoutParams.height = it
            }
        }
    }

    open fun initView(view: View) {

    }

    open fun initListener(view: View) {

    }

}

/*
 * Gives the TV wall cabinet screen's fragments a shared base: subclasses supply a layout id, and
 * the base inflates it and then calls initView and initListener once the view exists. It also
 * exposes the hosting TvWallCabinetActivity's attribute handler and the parent
 * TvWallCabinetFragment. It switches child fragments tagged by their class's simple name, and on
 * start sizes an optional vTop view to the status bar height.
 */
package com.lorrero.app.ui.room.tvWallCabinet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetHandler
import com.dranovex.ez.R
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

abstract class BaseTvWallCabinetFragment : Fragment() {

    protected var fragmentContentView: View? = null

    @LayoutRes
    abstract fun getLayoutId(): Int

    open fun initView(view: View) {
    }

    open fun initListener(view: View) {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentContentView = LayoutInflater.from(requireContext()).inflate(getLayoutId(), null, false)
        return fragmentContentView
    }

    protected fun requireAttrHandler(): TvWallCabinetHandler? {
        return requireTvWallCabinetActivity()?.attrHandler
    }

    /**
     * Throws if the fragment is not attached to an activity, but yields null when the host is some
     * other activity type.
     */
    protected fun requireTvWallCabinetActivity(): TvWallCabinetActivity? = requireActivity() as? TvWallCabinetActivity

    /**
     * Unchecked cast: throws if there is no parent fragment or it is of another type.
     */
    protected fun getHostFragment(): TvWallCabinetFragment = parentFragment as TvWallCabinetFragment

    /**
     * Hides every child first, then adds the fragment if no child carries its class-name tag,
     * otherwise shows it, so only the requested fragment is left visible; a different instance of
     * an already present class is shown rather than added.
     */
    fun showFragment(frameLayoutIds: Int, fragment: Fragment) {
        hideAllFragment()
        val tag = fragment.javaClass.simpleName
        if (childFragmentManager.findFragmentByTag(tag) == null) {
            addFragment(frameLayoutIds, fragment)
        } else {
            val mTransaction = childFragmentManager.beginTransaction()
            mTransaction.show(fragment)
            mTransaction.commit()
        }
    }

    fun replaceFragment(frameLayoutIds: Int, fragment: Fragment) {
        val tag = fragment.javaClass.simpleName
        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.replace(frameLayoutIds, fragment, tag)
        fragmentTransaction.commit()
    }

    private fun addFragment(frameLayoutIds: Int, fragment: Fragment) {
        val tag = fragment.javaClass.simpleName
        val mTransaction = childFragmentManager.beginTransaction()
        mTransaction.add(frameLayoutIds, fragment, tag)
        mTransaction.commit()
    }

    private fun hideAllFragment() {
        val fragments = childFragmentManager.fragments
        val transaction = childFragmentManager.beginTransaction()
        for (f in fragments) {
            transaction.hide(f)
        }
        transaction.commit()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView(view)
        initListener(view)
    }

    override fun onStart() {
        super.onStart()
        val statusBarHeight: Int = QMUIStatusBarHelper.getStatusbarHeight(requireContext())
        if (statusBarHeight > 0) {
            // Only layouts containing a vTop view are adjusted, by changing the height on its
            // existing layout params.
            fragmentContentView?.findViewById<View>(R.id.vTop)?.let {
                it.layoutParams.height = statusBarHeight
            }
        }
    }
}

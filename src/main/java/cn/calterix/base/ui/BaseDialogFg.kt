/*
 * Provides a template dialog fragment that fills the screen. onCreateView inflates getRootId,
 * gives the window a translucent black background and sizes it, and onStart turns off the system
 * dim. onViewCreated then runs the hooks setupViewModel, initData, initView, initViewListener,
 * setData and setupObserver, in that order. show and dismiss fall back to their state-loss
 * variants when the normal call throws. The bus registration made in onCreateView is removed in
 * onDestroy.
 */
package cn.calterix.base.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cn.calterix.base.R
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ScreenUtils

abstract class BaseDialogFg : DialogFragment() {

    abstract fun getRootId(): Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view: View? = null
        // The content view is the parent only for layout params and is not attached. With no
        // dialog window, the fallback below inflates with no parent.
        dialog?.window?.run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            }

            view = inflater.inflate(
                getRootId(),
                findViewById<ViewGroup>(R.id.content),
                false
            )
            // setLayout uses -1 (MATCH_PARENT) for the width, and for the height when ScreenUtils
            // reports 0.
            setBackgroundDrawable(ColorDrawable(Color.parseColor("#66000000")))
            //全屏顶到状态栏
            setLayout(-1, ScreenUtils.getScreenHeight().takeIf { it != 0 } ?: -1)
        }

        val root = view ?: inflater.inflate(getRootId(), null, false)
        BusUtils.register(this)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewModel()
        initData()
        initView(view)
        initViewListener(view)
        setData()
        setupObserver()
    }

    open fun setupViewModel() {

    }

    open fun initData() {

    }


    open fun initView(view: View) {
    }


    open fun initViewListener(view: View) {
    }

    open fun setData() {

    }

    open fun setupObserver() {

    }

    fun <T : ViewModel> getVM(
        vm: Class<T>,
        factory: ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory()
    ): T {
        return ViewModelProvider(this, factory).get(vm)
    }

    /**
     * This is scoped to the host activity, so it shares one instance with the activity and its
     * other fragments; requireActivity throws if the fragment is detached.
     */
    fun <T : ViewModel> getVMActivity(
        vm: Class<T>,
        factory: ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory()
    ): T {
        return ViewModelProvider(requireActivity(), factory).get(vm)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            val attributes = attributes
            // The dim is zeroed so that the only shading is the background drawable set in
            // onCreateView.
            attributes.dimAmount = 0f
            setAttributes(attributes)
        }
    }

    override fun dismiss() {
        // If the normal dismiss throws, for example after the host saved its state,
        // dismissAllowingStateLoss is used instead.
        try {
            super.dismiss()
        } catch (e: Exception) {
            dismissAllowingStateLoss()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            // The fallback adds the fragment in its own transaction and commits even if state was
            // already saved.
            manager.beginTransaction().apply {
                add(this@BaseDialogFg, tag)
            }.commitAllowingStateLoss()
        }
    }

    fun show(activity: FragmentActivity) {
        // The tag is the subclass's simple name, e.g. "ConfirmDialog".
        show(activity.supportFragmentManager, this.javaClass.simpleName)
    }

    override fun onDestroy() {
        super.onDestroy()
        BusUtils.unregister(this)
    }
}

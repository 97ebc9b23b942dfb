/*
 * Base fragment: onCreateView inflates the subclass layout, keeps its optional vTop view and
 * registers with BusUtils. onViewCreated then runs the open hooks in a fixed order, and onStart
 * sets vTop's height to the status bar height. Bus registration is removed in both onDestroyView
 * and onDestroy.
 */
package cn.calterix.base.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cn.calterix.base.R
import com.blankj.utilcode.util.BusUtils
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

abstract class BaseFg : Fragment() {
    private val loadingDlg by lazy {
        QMUITipDialog.Builder(requireContext())
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("正在加载...").create()
    }

    var vTop: View? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflated with a null parent, so the root's XML layout attributes are not resolved
        // against container.
        val view = LayoutInflater.from(requireContext()).inflate(getLayoutId(), null, false)
        // vTop stays null when the layout has no view with this id, and onStart then changes
        // nothing.
        vTop = view?.findViewById(R.id.vTop)
        BusUtils.register(this)
        return view
    }

    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * setupViewModel runs first so the later hooks can use view models obtained through getVM.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViewModel()
        initData()
        initView(view)
        initViewListener(view)
        setupObserver()
    }

    override fun onStart() {
        super.onStart()
        val statusBarHeight = QMUIStatusBarHelper.getStatusbarHeight(requireContext())
        // Only a positive height is applied, e.g. a 72 px status bar makes vTop 72 px tall.
        statusBarHeight.takeIf { it > 0 }?.let { vTop?.let { v -> v.layoutParams.height = it } }
    }

    open fun initView(view: View) {}
    open fun initData() {}
    open fun showLoading() {
    }
    open fun dismissLoading() {
    }

    open fun initViewListener(view: View) {}
    open fun setupObserver() {}
    open fun setupViewModel() {}

    override fun onDestroy() {
        super.onDestroy()
        BusUtils.unregister(this)
    }

    /**
     * Scoped to this fragment; the default factory needs a no-argument ViewModel constructor.
     */
    fun <T : ViewModel> getVM(vm: Class<T>, factory: ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory()): T =
        ViewModelProvider(this, factory)[vm]

    /**
     * Scoped to the given fragment, e.g. a parent fragment whose ViewModel this one should share.
     */
    fun <T : ViewModel> getVM(fg: Fragment, vm: Class<T>, factory: ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory()): T =
        ViewModelProvider(fg, factory)[vm]

    /**
     * Scoped to the host activity, so fragments of that activity get the same instance.
     */
    fun <T : ViewModel> getVMActivity(vm: Class<T>, factory: ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory()): T =
        ViewModelProvider(requireActivity(), factory)[vm]

    override fun onDestroyView() {
        super.onDestroyView()
        BusUtils.unregister(this)
    }
}

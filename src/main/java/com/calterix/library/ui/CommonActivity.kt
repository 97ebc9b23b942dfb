/*
 * Base activity that removes the title bar, makes the status bar translucent in dark mode, and
 * builds its view model from the first type argument the subclass gives. It then binds itself to
 * that model as a CommonBehavior. Loading, close and toast each launch on the lifecycle scope on
 * the main dispatcher, so callers need not be on the UI thread, and nothing runs once the activity
 * is destroyed.
 */
package com.calterix.library.ui

import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import cn.calterix.base.utils.SnackbarExtUtils
import com.calterix.library.model.viewmodel.CommonModel
import com.calterix.library.ui.dialog.LoadingDialog
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.reflect.ParameterizedType

open class CommonActivity<T : CommonModel> : AppCompatActivity(), CommonBehavior {

    var viewModel: T? = null
    val loadDialog by lazy {
        LoadingDialog(this)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarDarkMode(this)
        // genericSuperclass is parameterized only when a subclass fixes T. For example,
        // CompleteActivity : CommonActivity<CommonModel> yields CommonModel here. A raw instance
        // leaves viewModel null, and bind is skipped.
        val type = javaClass.genericSuperclass
        if (type is ParameterizedType) {
            val types = type.actualTypeArguments
            if (types.size > 0) {
                val cc = types[0] as Class<T>
                viewModel = ViewModelProviders.of(this).get(cc)
            }
        }
        viewModel?.bind(this)

    }


    override fun loading() {
        // Main.immediate runs the block at once when already on the main thread and dispatches
        // otherwise.
        lifecycleScope.launch(Dispatchers.Main.immediate) {
            loadDialog.show()
        }
    }

    override fun close() {
        lifecycleScope.launch(Dispatchers.Main.immediate) {
            loadDialog.dismiss()
        }
    }

    override fun toast(msg: String) {
        lifecycleScope.launch(Dispatchers.Main.immediate) {
            SnackbarExtUtils.showTipView(msg)
        }
    }

}

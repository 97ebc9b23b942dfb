package cn.calterix.base.ext

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import cn.calterix.base.utils.SnackbarExtUtils
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Base activity whose view model class is the type argument of the direct superclass. Subclasses
 * set their own content view in onCreate.
 */
abstract class BasicActivity<VM : BasicViewModel> : AppCompatActivity() {

    /**
     * Built on first use and scoped to this activity, so fragments asking for the same class with
     * Vm() share this instance.
     */
    val viewModel: VM by lazy { Vm(clazz<VM>()!!) }

    private val loadDialog by lazy {
        QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("正在加载...").create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.loadingData.observe(this) { if (it == true) loading() else close() }
    }

    override fun onDestroy() {
        if (loadDialog.isShowing) loadDialog.dismiss()
        super.onDestroy()
    }

    fun loading() {
        // Main.immediate runs at once on the main thread and posts otherwise.
        lifecycleScope.launch(Dispatchers.Main.immediate) {
            loadDialog.show()
        }
    }

    fun close() {
        lifecycleScope.launch(Dispatchers.Main.immediate) {
            loadDialog.dismiss()
        }
    }

    fun toast(msg: String) {
        SnackbarExtUtils.showTipView(msg)
    }
}

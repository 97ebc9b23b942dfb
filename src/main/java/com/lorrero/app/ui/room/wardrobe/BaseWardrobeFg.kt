/*
 * Base dialog for one wardrobe sub-function. It reads its WardrobeMode from the arguments and
 * wires the exec and close buttons each time it resumes. Pressing exec either starts the mode with
 * the JSON params from the subclass's getModeParam, or stops it when the button is selected. Both
 * device calls report LOADING, SUCCESS or ERROR through LiveData, which shows and hides a loading
 * dialog and updates the host WardrobeAct's isRunning and currentMode. The currentMode observer
 * then sets the exec button's selected state to match.
 */
package com.lorrero.app.ui.room.wardrobe

import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.SnackbarExtUtils

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.wardrobe.adapter.WardrobeMode
import com.lorrero.app.ui.room.wardrobe.function.IB
import com.lorrero.app.ui.room.wardrobe.function.isReady
import com.lorrero.app.ui.room.wardrobe.param.Arom
import com.lorrero.app.ui.room.wardrobe.param.Dehumi
import com.lorrero.app.ui.room.wardrobe.param.Dry
import com.lorrero.app.ui.room.wardrobe.param.Leave
import com.lorrero.app.ui.room.wardrobe.param.Mite
import com.lorrero.app.ui.room.wardrobe.param.Purify
import com.lorrero.app.ui.room.wardrobe.param.Ster
import com.lorrero.app.ui.room.wardrobe.param.WarmWind
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 衣柜子功能基类
 */
abstract class BaseWardrobeFg : BaseDialogFragment(), IB {

    /**
     * Assigned in onCreate by casting the host activity, so reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var act: WardrobeAct

    /** 衣柜子功能控制模式 */
    var data: WardrobeMode? = null

    /** ViewModel实例采用代理 */
    val vm: WardrobeVm by lazy { getVM(WardrobeVm::class.java) }

    /** 执行 */
    val ivBtnExec: View? by lazy { requireView().findViewById(R.id.ivBtnExec) }

    /** 关闭 */
    val ivClose: View by lazy { requireView().findViewById(com.dranovex.ez.R.id.ivClose) }

    /**
     * Built lazily on first use, which needs the fragment to be attached so that requireContext
     * succeeds.
     */
    private val loadingDlg: QMUITipDialog by lazy {
        QMUITipDialog.Builder(requireContext())
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("正在加载...")
            .create()
    }

    /**
     * Scoped to this fragment, so each dialog instance gets its own ViewModel; the default factory
     * needs a no-argument constructor.
     */
    fun <T : ViewModel> getVM(
        c: Class<T>,
        factory: ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory()
    ): T {
        return ViewModelProvider(this, factory).get(c)
    }

    override fun getLayoutFactor(): IntArray {
        // Fixed dialog size of 350 by 575 dp, converted to pixels.
        return intArrayOf(dip(350), dip(575))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        act = activity as WardrobeAct
        arguments?.let {
            @Suppress("DEPRECATION")
            data = it.getParcelable(KEY_W)
            LogUtils.e("WardrobeMode = $data")
        }
        // The exec button is selected only while the device runs this fragment's own mode, so its
        // selected state means "this mode is running".
        act.currentMode.observe(this) {
            ivBtnExec?.isSelected = act.isRunning == true && data?.name == it
        }
    }

    override fun onResume() {
        super.onResume()
        ivClose.setOnClickListener {
            act.initData()
            dismiss()
        }
        ivBtnExec?.setOnClickListener {
            // A selected button means this mode is running, so a click stops it instead of
            // starting it again.
            if (it.isSelected) {
                closeRunningMode()
            } else {
                onBtnClicked()
            }
        }
        // Runs after the listeners are set, on every resume and not only on the first one.
        onAction()
        isReady = true
    }

    /** 按钮事件 */
    fun onBtnClicked() {
        // The parameter's runtime type picks the service identifier; a null or unmatched parameter
        // falls through to StartStewardMode with the default "{}" arguments.
        when (val param = getModeParam()) {
            is Purify -> startMode("StartCleanMode", GsonUtils.toJson(param))
            is Arom -> startMode("StartAromaMode", GsonUtils.toJson(param))
            is Ster -> startMode("StartSterilizeMode", GsonUtils.toJson(param))
            is Dehumi -> startMode("StartAntiHumMode", GsonUtils.toJson(param))
            is Mite -> startMode("StartAntiAcaMode", GsonUtils.toJson(param))
            is Dry -> startMode("StartDryingMode", GsonUtils.toJson(param))
            is Leave -> startMode("StartTripMode", GsonUtils.toJson(param))
            is WarmWind -> startMode("StartWarmMode", GsonUtils.toJson(param))
            else -> startMode("StartStewardMode")
        }
    }

    /** 获取模式参数 */
    abstract fun getModeParam(): Any?

    /** 关闭启动的模式 */
    private fun closeRunningMode() {
        // Sets the YgRunModeSw property to 0; a null productKey or deviceName is sent as an empty
        // string.
        vm.changeDevState(
            act.device!!.productKey ?: "",
            act.device!!.deviceName ?: "",
            "{\"YgRunModeSw\":0}"
        ).observe(this) {
            when (it?.status) {
                Status.SUCCESS -> {
                    act.isRunning = false
                    // Changing currentMode away from this mode's name makes the observer deselect
                    // the exec button.
                    act.currentMode.postValue("待机")
                    dismissLoading()
                }
                Status.ERROR -> {
                    SnackbarExtUtils.showTipView("操作失败！")
                    dismissLoading()
                }
                Status.LOADING -> {
                    showLoading()
                }
                else -> {}
            }
        }
    }

    /**启动某个子模式*/
    private fun startMode(identifier: String, args: String = "{}") {
        // With no device, nothing is sent and the user gets no feedback.
        act.device?.apply {
            vm.invokeDeviceService(productKey ?: "", deviceName ?: "", identifier, args)
                .observe(this@BaseWardrobeFg) {
                    when (it?.status) {
                        Status.SUCCESS -> {
                            act.isRunning = true
                            // Posting this fragment's mode name makes the observer select the exec
                            // button and makes isRunning true.
                            act.currentMode.postValue(this@BaseWardrobeFg.data?.name)
                            dismissLoading()
                        }
                        Status.ERROR -> {
                            SnackbarExtUtils.showTipView("操作失败！")
                            dismissLoading()
                        }
                       Status.LOADING -> {
                            // showLoading skips the show call if the dialog is already visible, so
                            // repeated LOADING states do not stack dialogs.
                            showLoading()
                        }
                        else -> {}
                    }
                }
        }
    }

    fun showLoading() {
        if (!loadingDlg.isShowing) {
            loadingDlg.show()
        }
    }

    open fun dismissLoading() {
        // Hides the dialog one second later; the coroutine is cancelled if the lifecycle ends
        // first, and onDestroy dismisses the dialog directly.
        lifecycleScope.launch {
            delay(1000)
            loadingDlg.dismiss()
        }
    }

    override fun onStop() {
        isReady = false
        super.onStop()
    }

    override fun onDestroy() {
        loadingDlg.dismiss()
        super.onDestroy()
    }

    override fun onDataChanged() {
        // When the data changes while this mode is running, the start command is sent again with
        // the current parameters.
        if (isRunning) {
            onBtnClicked()
            LogUtils.e("onDataChanged  执行了")
        }
    }

    /**
     * True only when the activity is running and its current mode equals this fragment's mode
     * name.
     */
    override val isRunning: Boolean
        get() = act.isRunning == true && act.currentMode.value == data?.name

    /**
     * 在子类中复写
     */
    abstract fun onAction()
}

/**
 * Bundle key under which the parcelable WardrobeMode is read in onCreate.
 */
const val KEY_W = "keyWardrobe"

/*
 * Shows a dialog for naming a new IR remote and saving it. newInstance stores modelId and
 * deviceType in the arguments, and initView reads them to fill the title and the name hint. save
 * checks the name and sends it through IRRmtCtlVM.addIRRmtCtl, together with the device id from
 * IRRmtCtlDevListActivity and both tokens from TokenStore. It then observes the result. On success
 * it closes this dialog and opens AddRmtCtl3rdFg with the same type and name. On error it allows
 * saving again and shows a tip.
 */
package com.lorrero.app.ui.room.irrc.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import cn.calterix.base.data.model.irrc.DeviceType
import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.device.IRRmtCtlVM
import cn.calterix.base.utils.SnackbarExtUtils
import com.calterix.library.TokenStore
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.irrc.IRRmtCtlDevListActivity
import com.lorrero.app.ui.room.wardrobe.BaseDialogFragment
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.xw.repo.XEditText

class AddRmtCtl2ndFg : BaseDialogFragment() {

    /**
     * The view model is scoped to this fragment and built with NewInstanceFactory, which requires
     * IRRmtCtlVM to have a no-argument constructor.
     */
    private val rmtCtlVm by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(IRRmtCtlVM::class.java)
    }

    /**
     * The arguments must contain "deviceType". Without any arguments this stays uninitialized and
     * reading it in initView throws. With arguments that lack the key, the !! throws.
     */
    private lateinit var deviceType : DeviceType

    private var modelId: String = ""

    /**
     * Set to true when a request starts and cleared only on ERROR, so after SUCCESS it stays true.
     */
    private var saving = false

    override fun getViewLayout() = R.layout.fg_add_ir_rmt_ctl_2nd

    override fun initView(savedInstanceState: Bundle?, v: Bundle?) {
        arguments?.let { bundle ->
            modelId = bundle.getString("modelId").toString()
            deviceType = bundle.getParcelable("deviceType")!!
        }

        requireView().findViewById<TextView>(R.id.tv_title).text = "添加${deviceType.deviceName}遥控器"
        requireView().findViewById<XEditText>(R.id.et_dve_name).hint = "请输入${deviceType.deviceName}名称"

        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.tv_save).setOnClickListener(onClickListener)

    }

    private val onClickListener = View.OnClickListener {
        when (it.id) {
            R.id.tv_cancel -> {
                dismiss()
            }

            R.id.tv_save -> {
                save()
            }

        }
    }

    private fun save() {
        // Leading and trailing whitespace is removed, so a name of only spaces counts as empty and
        // shows the tip.
        val defName = requireView().findViewById<XEditText>(R.id.et_dve_name).getText()?.trim().toString()
        if (TextUtils.isEmpty(defName)) {
            SnackbarExtUtils.showTipView("请输入设备名称")
            return
        }
        // This check comes after the name check, so an empty name still gets its tip while a
        // request is pending.
        if (saving) return
        saving = true
        val deviceId = IRRmtCtlDevListActivity.deviceId
        val token = TokenStore.token
        val authorization = TokenStore.accessToken
        LogUtils.i("$deviceId, $defName, $modelId ", "$deviceType ")
        // A tap on save while a request is pending is ignored; each request adds an observer tied to this fragment.
        rmtCtlVm.addIRRmtCtl(deviceId, defName, modelId, deviceType.deviceTypeId, token, authorization)
            .observe(this) {
                // Null emissions are skipped, and each non-null one is handled by its status.
                if (it != null){
                    LogUtils.i(TAG, "save: $it")
                    when(it.status){
                        Status.SUCCESS -> {
                            LogUtils.i("save: SUCCESS")
                            // The next dialog is shown on the activity's supportFragmentManager,
                            // not on this fragment's own manager, after this one is dismissed.
                            dismiss()
                            showAddRmtCtl3rdFg(defName)
                        }
                        Status.ERROR -> {
                            LogUtils.i("save: ERROR")
                            saving = false
                            SnackbarExtUtils.showTipView("添加设备失败")
                        }
                        Status.LOADING -> {
                            LogUtils.i("save: LOADING")
                        }
                    }
                }
            }

    }

    private fun showAddRmtCtl3rdFg(defName: String) {
        val rmtCtlFg = AddRmtCtl3rdFg.newInstance(deviceType, defName)
        val tag = AddRmtCtl3rdFg::class.java.simpleName
        rmtCtlFg.show(requireActivity().supportFragmentManager, tag)
    }

    /**
     * The loading dialog is created on first use and needs the fragment to be attached to a
     * context.
     */
    private val loadingDlg by lazy {
        QMUITipDialog.Builder(requireContext())
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("正在保存...")
            .create()
    }

    /**
     * The dialog is shown only when it is not already visible, so repeated calls do not stack
     * dialogs.
     */
    fun showLoading() = loadingDlg.let {
        if (!it.isShowing()) {
            it.show()
        }
    }

    fun dismissLoading() {
        loadingDlg.dismiss()
    }

    companion object {
        const val TAG = "AddRmtCtl2ndFg"
        /**
         * Both values go into the arguments Bundle, which is where initView reads them.
         */
        fun newInstance(modelId: String, deviceType: DeviceType): AddRmtCtl2ndFg {
            val f = AddRmtCtl2ndFg()
            val arg = Bundle()
            arg.putString("modelId", modelId)
            arg.putParcelable("deviceType", deviceType)
            f.arguments = arg
            return f
        }
    }

}

/*
 * Shows a dialog for renaming an IR remote control and saves the new name through IRRmtCtlVM.
 * newInstance packs the model id, remote id and current name into the arguments, and initView
 * reads them back into fields and the edit box. Pressing confirm validates the trimmed name and
 * sends it with both TokenStore tokens. The dialog then observes the returned stream, and only a
 * SUCCESS status closes it and hands the name to the callback.
 */
package com.lorrero.app.ui.room.irrc.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.device.IRRmtCtlVM
import cn.calterix.base.utils.SnackbarExtUtils
import com.calterix.library.TokenStore
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.wardrobe.BaseDialogFragment
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.xw.repo.XEditText

class EditRmtCtlFg(val callback: EditCallback) : BaseDialogFragment(){

    /**
     * The no-argument constructor lets Android recreate the fragment from saved state, but the
     * recreated dialog gets a no-op callback, so a successful edit is not reported anywhere.
     */
    constructor() : this(object : EditCallback {
        override fun onEditSuccess(result: String) {}
    })

    /**
     * Filled from the arguments in initView; they stay empty strings if a key is absent.
     */
    private var modelId: String = ""

    private var rmtCtlId: String = ""

    /**
     * Scoped to this fragment and built with NewInstanceFactory, so IRRmtCtlVM needs a public
     * no-argument constructor; lazy, so it is created on the first save.
     */
    private val rmtCtlVm: IRRmtCtlVM by lazy {
        ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(IRRmtCtlVM::class.java)
    }

    /**
     * Lazy because requireContext() throws before the fragment is attached.
     */
    private val loadingDlg: QMUITipDialog by lazy {
        QMUITipDialog.Builder(requireContext())
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("正在保存...").create()
    }

    override fun getViewLayout(): Int {
        return R.layout.fg_edit_ir_rmt_ctl
    }

    override fun initView(savedInstanceState: Bundle?, args: Bundle?) {
        // These keys must match the ones written in newInstance; a missing name leaves the field
        // blank.
        arguments?.let { it ->
            it.getString("modelId")?.let { modelId = it }
            it.getString("rmtCtlBeanId")?.let {
                rmtCtlId = it
            }
            requireView().findViewById<XEditText>(R.id.et_dve_name).setText(
                it.getString("name", "")
            )
        }
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener(onClickListener)
    }

    private fun edit() {
        // Trimming means a name of only spaces counts as empty and is rejected below.
        val rmtCtlName =
            requireView().findViewById<XEditText>(R.id.et_dve_name).text?.trim().toString()
        if (TextUtils.isEmpty(rmtCtlName)) {
            SnackbarExtUtils.showTipView("请输入设备名称")
            return
        }

        val token = TokenStore.token
        val accessToken = TokenStore.accessToken
        LogUtils.i("$rmtCtlId, $rmtCtlName, $modelId ")
        // This fragment is the lifecycle owner, so updates stop once it is destroyed; each confirm
        // press starts a new request and observation.
        rmtCtlVm.editIRRmtCtl(
            rmtCtlId,
            rmtCtlName,
            modelId,
            token,
            accessToken
        ).observe(this@EditRmtCtlFg) {
            it?.let {
                LogUtils.i(TAG, "save: $it")
                when (it.status) {
                    Status.LOADING -> {
                        LogUtils.i("save: LOADING")
                    }
                    Status.SUCCESS -> {
                        // The callback receives the trimmed name exactly as it was sent, after the
                        // dialog closes.
                        dismiss()
                        callback.onEditSuccess(rmtCtlName)
                    }
                    Status.ERROR -> {
                        SnackbarExtUtils.showTipView("修改设备名称失败")
                    }
                    else -> {

                    }
                }
            }
        }
    }

    private val onClickListener = View.OnClickListener {
        when (it.id) {
            R.id.tv_cancel -> {
                dismiss()
            }
            R.id.tv_confirm -> {
                edit()
            }
        }
    }

    /**
     * The isShowing check keeps repeated calls from showing the tip dialog twice.
     */
    fun showLoading() {
        if (!loadingDlg.isShowing) loadingDlg.show()
    }

    fun dismissLoading() {
        loadingDlg.dismiss()
    }

    interface EditCallback {
        fun onEditSuccess(result: String)
    }

    companion object {
        const val TAG = "EditRmtCtlFg"

        /**
         * Only this factory passes a real callback together with the arguments that initView
         * needs.
         */
        fun newInstance(
            modelId: String,
            rmtCtlId: String,
            name: String,
            callback: EditCallback,
        ): EditRmtCtlFg {
            val fg = EditRmtCtlFg(callback)
            fg.arguments = Bundle().apply {
                putString("modelId", modelId)
                putString("rmtCtlBeanId", rmtCtlId)
                putString("rmtCtlBeanId", rmtCtlId)
                putString("name", name)
            }
            return fg
        }
    }
}

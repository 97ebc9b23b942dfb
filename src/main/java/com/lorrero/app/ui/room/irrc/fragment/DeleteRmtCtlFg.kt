/*
 * A confirmation dialog that deletes one remote record by id. It shows the record's name from its
 * arguments. Delete calls IRRmtCtlVM.deleteIRRmtCtlById with the stored tokens and observes the
 * returned resource. LOADING shows a tip dialog, and SUCCESS closes both dialogs and notifies the
 * callback. ERROR shows a snackbar and leaves the confirmation open, so the user can try again.
 */
package com.lorrero.app.ui.room.irrc.fragment

import android.os.Bundle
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

class DeleteRmtCtlFg(val callback: DeletedCallback) : BaseDialogFragment() {
    /**
     * Both tokens are read once, when the fragment object is created. Later changes in TokenStore
     * are not seen by this instance.
     */
    private val token = TokenStore.token
    private val acsToken = TokenStore.accessToken
    private var rmtCtlBeanId = ""
    /**
     * The view model is scoped to this fragment through NewInstanceFactory, so IRRmtCtlVM needs a
     * no-argument constructor.
     */
    private val rmtCtlVm: IRRmtCtlVM by lazy {
        ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[IRRmtCtlVM::class.java]
    }
    /**
     * The dialog is built lazily with requireContext, so its first use must happen while the
     * fragment is attached.
     */
    private val loadingDlg by lazy {
        QMUITipDialog.Builder(requireContext())
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("正在删除...")
            .create()
    }
    override fun initView(savedInstanceState: Bundle?, args: Bundle?) {
        arguments?.let {
            it.getString("name")?.let {
                requireView().findViewById<TextView>(R.id.tv_content).text = "删除\"$it\"吗？"
            }
            it.getString("rmtCtlBeanId")?.let {
                rmtCtlBeanId = it
            }
        }

        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener(
            onClickListener
        )
        requireView().findViewById<TextView>(R.id.tv_delete).setOnClickListener(
            onClickListener
        )
    }

    // Used by the system when it recreates the dialog; the original callback is not kept.
    constructor() : this(object : DeletedCallback {
        // A no-op, so a recreated dialog can delete but tells no one.
        override fun onSuccess() {}
    })

    interface DeletedCallback {
        fun onSuccess()
    }

    override fun getViewLayout(): Int {
        return R.layout.fg_delete_ir_rmt_ctl
    }

    private val onClickListener = View.OnClickListener {
        when (it.id) {
            R.id.tv_cancel -> {
                dismiss()
            }
            R.id.tv_delete -> {
                delete()
            }
        }
    }

    /**
     * Each tap starts a new request and adds a new observer tied to the fragment's lifecycle. The
     * observer is removed when the fragment is destroyed.
     */
    private fun delete() {
        rmtCtlVm
            .deleteIRRmtCtlById(
                rmtCtlBeanId,
                token,
                acsToken
            )
            .observe(this) {
                it?.let { resource ->
                    LogUtils.e(resource.toString())
                    // LOADING can arrive more than once, and showLoading ignores the repeats.
                    // SUCCESS closes the loading tip before the dialog and then runs the callback.
                    // ERROR only hides the tip.
                    when (resource.status) {
                        Status.SUCCESS -> {
                            dismissLoading()
                            dismiss()
                            callback.onSuccess()
                        }
                        Status.LOADING -> {
                            showLoading()
                        }
                        Status.ERROR -> {
                            dismissLoading()
                            SnackbarExtUtils.showTipView("删除失败")
                        }
                    }
                }
            }
    }

    private fun showLoading() {
        // Without this check, each LOADING emission would call show again on an already visible
        // dialog.
        if (!loadingDlg.isShowing) {
            loadingDlg.show()
        }
    }

    private fun dismissLoading() {
        loadingDlg.dismiss()
    }

    companion object {
        /**
         * The id and name are passed as arguments. The callback goes in through the constructor
         * instead, because a Bundle cannot hold it.
         */
        fun newInstance(id: String, name: String, callback: DeletedCallback): DeleteRmtCtlFg {
            val args = Bundle().apply {
                putString("rmtCtlBeanId", id)
                putString("name", name)
            }
            return DeleteRmtCtlFg(callback).apply {
                arguments = args
            }
        }
    }
}

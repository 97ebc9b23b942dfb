/*
 * Shows a confirmation dialog for deleting one remote control, whose id and display name arrive
 * through the fragment arguments. newInstance writes both into the arguments, and initView reads
 * them back and wires the two buttons. Tapping delete sends the request through the view model and
 * observes its status: loading shows a spinner, success closes the dialog and notifies the
 * callback, and error keeps the dialog open with a message.
 */
package com.lorrero.app.ui.room.device.table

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

/**
 * Because the only parameter has a default, Kotlin also generates a no-argument constructor; a
 * dialog built that way only dismisses itself on success.
 */
class ControlLockFg(val callback: DeletedCallback = object : DeletedCallback { override fun onSuccess() {} }) : BaseDialogFragment() {

    interface DeletedCallback{
        fun onSuccess()
    }

    // Both tokens are read once, when the fragment is constructed, and are reused for every delete
    // request.
    private val token = TokenStore.token
    private val acsToken = TokenStore.accessToken
    // Scoped to this fragment and created through NewInstanceFactory, so the view model is built
    // with its no-argument constructor.
    private val rmtCtlVm by lazy { ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(IRRmtCtlVM::class.java) }
    // Stays empty if the arguments hold no "rmtCtlBeanId", and then an empty id is sent.
    private var rmtCtlBeanId = ""
    // Lazy because requireContext only works once the fragment is attached.
    private val loadingDlg by lazy { QMUITipDialog.Builder(requireContext()).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord("正在删除...").create() }


    override fun initView(savedInstanceState: Bundle?, args: Bundle?) {
        arguments?.apply {
            getString("name")?.let {
                requireView().findViewById<TextView>(R.id.tv_content).text = "删除\"${it}\"吗？"
            }
            getString("rmtCtlBeanId")?.let {id->
                rmtCtlBeanId = id
            }
        }
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.tv_delete).setOnClickListener(onClickListener)
    }

    // A single listener serves both buttons and chooses the action by view id.
    private val onClickListener = View.OnClickListener {
        when(it.id){
            R.id.tv_delete -> {
                delete()
            }
            R.id.tv_cancel -> {
                dismiss()
            }
        }
    }

    private fun delete(){
        // Every tap starts a new request and observes it with this fragment as lifecycle owner.
        rmtCtlVm.deleteIRRmtCtlById(rmtCtlBeanId, token, acsToken).observe(this){
            it?.let {
                LogUtils.e(it.toString())
                when(it.status){
                    // The spinner is hidden before the dialog is dismissed, and the callback runs
                    // last.
                    Status.SUCCESS -> {
                        dismissLoading()
                        dismiss()
                        callback.onSuccess()
                    }
                    // The dialog stays open so the user can tap delete again.
                    Status.ERROR -> {
                        dismissLoading()
                        SnackbarExtUtils.showTipView("删除失败")
                    }
                    Status.LOADING -> {
                        showLoading()
                    }
                }
            }
        }
    }


    private fun showLoading(){
        // The guard keeps repeated LOADING updates from reopening a dialog that is already
        // visible.
        if (!loadingDlg.isShowing) loadingDlg.show()
    }

    private fun dismissLoading(){
        loadingDlg.dismiss()
    }

    override fun getViewLayout(): Int = R.layout.fg_control_lock

    companion object{
        /**
         * These argument keys must match the ones initView reads.
         */
        fun newInstance(id:String, name: String, callback: DeletedCallback): ControlLockFg {
            return ControlLockFg(callback).apply {
                val bundle = Bundle()
                bundle.putString("rmtCtlBeanId", id)
                bundle.putString("name", name)
                arguments = bundle
            }
        }
    }
}

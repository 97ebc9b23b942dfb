/*
 * Base activity that gives every screen one shared loading dialog for the BaseView callbacks and
 * acts as its own lifecycle owner. Setting isLoadingDlgNeeded to false suppresses showLoading only
 * until the next dismissLoading, which resets it to true. A "refreshTokenFinish" bus event also
 * dismisses the dialog.
 */
package com.lorrero.app.ui.home

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import cn.calterix.base.dev.handler.tvStand.base.BaseView
import cn.calterix.base.ui.BaseActivity
import com.lorrero.app.R
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import kotlinx.coroutines.launch
import com.blankj.utilcode.util.BusUtils

abstract class BaseAct : BaseActivity(), BaseView {
    /**
     * Created lazily, on first access, with this activity as its context and a custom content
     * layout.
     */
    private val loadingDlg: QMUITipDialog by lazy {
        val qidBuilder = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_NOTHING)
        val qmuiTipDialog = qidBuilder.create()
        qmuiTipDialog.setContentView(R.layout.dialog_loading)
        return@lazy qmuiTipDialog
    }

    var isLoadingDlgNeeded = true

    override fun showLoading() {
        // The isShowing check keeps repeated showLoading calls from showing it again.
        if (isLoadingDlgNeeded && !loadingDlg.isShowing) {
            loadingDlg.show()
        }
    }

    override fun dismissLoading() {
        // Runs on the main dispatcher through lifecycleScope, so callers on other threads can
        // dismiss the dialog. Nothing runs once the activity is destroyed.
        lifecycleScope.launch {
            loadingDlg.dismiss()
            isLoadingDlgNeeded = true
        }
    }


     override fun providerLifecycleOwner(): LifecycleOwner {
        return this
    }

    override fun onDestroy() {
        // On first access, this also creates the dialog if it was never used.
        loadingDlg.dismiss()
        super.onDestroy()
    }

   @BusUtils.Bus(tag = "refreshTokenFinish", threadMode = BusUtils.ThreadMode.MAIN)
   fun refreshTokenFinish(){
        dismissLoading()
    }


}

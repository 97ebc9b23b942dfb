/*
 * Shows a single unlock image. Tapping it asks the parent StrongboxFragment to show password
 * input, but only when the attribute handler reports a gateway connection; otherwise a tip is
 * shown.
 */
package com.lorrero.app.ui.room.strongbox.controlUI

import android.view.View
import android.widget.ImageView
import cn.calterix.base.utils.SnackbarExtUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.strongbox.BaseStrongboxFragment
import com.lorrero.app.ui.room.strongbox.StrongboxFragment
import com.qmuiteam.qmui.kotlin.onClick

class UnLockToUseFragment : BaseStrongboxFragment() {


    override fun getLayoutId(): Int {
        return R.layout.fragment_control_unlock_to_use
    }

    override fun initListener(view: View) {
        super.initListener(view)

        requireView().findViewById<ImageView>(R.id.ivUnLockToUse).onClick(block = {
            requireAttrHandler()?.run {
                if (!isConnectedGateway()) {
                    SnackbarExtUtils.showTipView(getString(R.string.not_conn_gateway))
                    return@onClick
                }
                (parentFragment as StrongboxFragment).showInputPassword()
            }

        })

    }
}

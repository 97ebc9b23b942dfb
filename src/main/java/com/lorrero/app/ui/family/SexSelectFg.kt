/*
 * Dialog for choosing a member's sex. Tapping either option stores the choice in the MemberAddVM's
 * isGirl, obtained through getVMActivity, and posts it on the bus. The dialog then closes.
 */
package com.lorrero.app.ui.family

import android.view.View
import cn.calterix.base.ui.BaseDialogFg
import cn.calterix.base.utils.setClick
import com.blankj.utilcode.util.BusUtils
import com.lorrero.app.R
import kotlinx.android.synthetic.main.fg_sex_select.*

class SexSelectFg(private val rootId: Int = R.layout.fg_sex_select) : BaseDialogFg() {

    private lateinit var mModel: MemberAddVM

    override fun getRootId(): Int {
        return rootId
    }

    override fun setupViewModel() {
        super.setupViewModel()
        mModel = getVMActivity(MemberAddVM::class.java)
    }

    override fun initViewListener(view: View) {
        super.initViewListener(view)
        tvMan.setClick {
            // false marks the man option and true the woman option, in both the model and the
            // event.
            mModel.isGirl.value = false
            BusUtils.post("event_app_sex_select", false)
            dismiss()
        }
        tvWoman.setClick {
            mModel.isGirl.value = true
            BusUtils.post("event_app_sex_select", true)
            dismiss()
        }
    }
}

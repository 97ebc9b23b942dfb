/*
 * Declares an activity that shows a fixed camera layout and sets up nothing in initView.
 */
package com.lorrero.app.ui.room.camera

import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct

class CameraEmptyAct : BaseAct() {
    override fun getLayoutId(): Int = R.layout.act_empty_camera

    override fun initView() {

    }

}

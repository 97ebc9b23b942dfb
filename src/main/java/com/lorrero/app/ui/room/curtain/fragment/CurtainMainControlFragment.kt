/*
 * Main curtain screen that only navigates. The light, window and roller items each ask the hosting
 * curtain activity, when requireCurtainActivity() returns one, to show the matching control
 * screen.
 */
package com.lorrero.app.ui.room.curtain.fragment

import android.view.View

import com.lorrero.app.R
import com.lorrero.app.ui.room.curtain.BaseCurtainFragment
import com.qmuiteam.qmui.kotlin.onClick
import kotlinx.android.synthetic.main.fragment_curtain_main_control.*

class CurtainMainControlFragment : BaseCurtainFragment() {

    override fun initListener(view: View) {
        super.initListener(view)
        itemLight.onClick {
            requireCurtainActivity()?.showLightControl()
        }
        itemWindow.onClick {
            requireCurtainActivity()?.showWindowControl()
        }
        itemRoller.onClick {
            requireCurtainActivity()?.showRollerControl()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_curtain_main_control
}

/*
 * Screen for level calibration of a TV wall cabinet: the back button returns the host to TV
 * control, and two save buttons ask the attribute handler to calibrate the inner or outer level.
 */
package com.lorrero.app.ui.room.tvWallCabinet.control

import android.view.View
import com.lorrero.app.R
import com.lorrero.app.ui.room.tvWallCabinet.BaseTvWallCabinetFragment
import com.qmuiteam.qmui.kotlin.onClick
import kotlinx.android.synthetic.main.fragment_tv_wall_cabinet_adjust_mode.*

class TvWallCabinetAdjustFragment : BaseTvWallCabinetFragment() {
    override fun getLayoutId() = R.layout.fragment_tv_wall_cabinet_adjust_mode

    override fun initListener(view: View) {
        super.initListener(view)
        ivBack.onClick {
            getHostFragment().showTvControl()
        }
        // Each handler call is a safe call, so a tap does nothing while requireAttrHandler()
        // returns null.
        btnInAdjustSave.onClick {
            requireAttrHandler()?.performInnerLevelCalibrate()
        }
        btnOutAdjustSave.onClick {
            requireAttrHandler()?.performOutLevelCalibrate()
        }
    }
}

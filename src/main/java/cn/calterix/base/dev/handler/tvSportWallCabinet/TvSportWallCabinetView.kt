/*
 * Declares one update callback per device attribute, each taking the raw string value. The same
 * view is also a BaseDeviceView and an OnTriggerListener over TvSportWallCabinetAttrProvider.
 */
package cn.calterix.base.dev.handler.tvSportWallCabinet

import cn.calterix.base.dev.handler.tvStand.base.BaseDeviceView
import cn.calterix.base.dev.handler.tvStand.base.trigger.OnTriggerListener

interface TvSportWallCabinetView : BaseDeviceView<TvSportWallCabinetAttrProvider>,
    OnTriggerListener<TvSportWallCabinetAttrProvider> {
    fun onUpdate_fit_mode_state(attrValue: String)

    fun onUpdate_tv_mode_state(attrValue: String)

    fun onUpdate_pingpong_mode_state(attrValue: String)

    fun onUpdate_fit_lgt_lumin(attrValue: String)

    fun onUpdate_tv_lgt_lumin(attrValue: String)

    fun onUpdate_pingpong_lgt_lumin(attrValue: String)

    fun onUpdate_pingpong_table_state(attrValue: String)

}

/*
 * Declares the view callbacks that receive updated screen switch and work-season values as
 * strings.
 */
package cn.calterix.base.dev.handler.audiovisualCabinet.led

import cn.calterix.base.dev.handler.tvStand.base.BaseDeviceView

interface LedView : BaseDeviceView<LedAttrProvider> {

    fun onUpdateScreenSw(attrValue: String)

    fun onUpdateWorkSeason(attrValue: String)
}

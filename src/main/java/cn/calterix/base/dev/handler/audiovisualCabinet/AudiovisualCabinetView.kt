/*
 * The screen side of the cabinet handler: it supplies the TV and LED sub-views that the
 * sub-handlers are built with and shows the cabinet's combined online state.
 */
package cn.calterix.base.dev.handler.audiovisualCabinet

import cn.calterix.base.dev.handler.audiovisualCabinet.led.LedView
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.TvView
import cn.calterix.base.dev.handler.tvStand.base.BaseView

interface AudiovisualCabinetView : BaseView {

    fun providerTvView():TvView
    fun providerLedView():LedView


    fun showOnline()

    fun showOffline()


}

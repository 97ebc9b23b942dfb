/*
 * Callbacks through which a TV stand view learns of location, running-state and face-recognition
 * switch changes, each receiving the changed DeviceChangeProperties, while the view is typed on
 * TvStandAttrProvider.
 */
package cn.calterix.base.dev.handler.tvStand

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.BaseDeviceView

interface TvStandView : BaseDeviceView<TvStandAttrProvider> {

    /**
     * 设备当前位置改变
     */
    fun onUpdateLocationState(attr: DeviceChangeProperties)

    /**
     * 设备支架运行状态改变
     */
    fun onUpdateBracketRunState(attr: DeviceChangeProperties)

    /**
     * 人脸识别属性变化
     */
    fun onUpdateAutoTrackSwState(attr: DeviceChangeProperties)

}

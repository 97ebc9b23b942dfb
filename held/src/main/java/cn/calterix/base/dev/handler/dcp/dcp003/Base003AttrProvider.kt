package cn.calterix.base.dev.handler.dcp.dcp003

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.tvStand.base.provider.BaseProvider

/**
 * Fixed ranges: angle 0 to 180 in steps of 10 (19 stops), position 0 to 100 in steps of 1.
 */
abstract class Base003AttrProvider(device: CommonlyUsedDevice) : BaseProvider(device),
    DcpAttrProvider003 {

    override val angleMaxValue: Float
        get() = 180.0F
    override val angleMinValue: Float
        get() = 0.0F
    override val angleStepValue: Int
        get() = 10
    override val positionMaxValue: Float
        get() = 100.0F
    override val positionMinValue: Float
        get() = 0.0F
    override val positionStepValue: Int
        get() = 1

}

/*
 * Fixed control ranges for DcpAttrProvider003 implementations: angle runs 0 to 180 in steps of 10,
 * which is 18 steps, and position runs 0 to 100 in steps of 1.
 */
package cn.calterix.base.dev.handler.dcp.dcp003

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.tvStand.base.provider.BaseProvider

abstract class Base003AttrProvider(device: CommonlyUsedDevice) : BaseProvider(device),
    DcpAttrProvider003 {

    override fun getAngleMaxValue(): Float = 180.0F
    override fun getAngleMinValue(): Float = 0.0F
    override fun getAngleStepValue(): Int = 10
    override fun getPositionMaxValue(): Float = 100.0F
    override fun getPositionMinValue(): Float = 0.0F
    override fun getPositionStepValue(): Int = 1

}

/*
 * Steps and sets a curtain device's position and angle through an attribute provider and a view.
 * Each jia/jian method adds or subtracts the provider's step from the current attribute value. It
 * then either passes the target to setPosition/setAngle or shows the provider's bound tip. Those
 * setters send the value as an integer string via setDeviceAttr and give the resulting LiveData to
 * the view to observe.
 */
package cn.calterix.base.dev.handler.dcp.dcp003

import androidx.lifecycle.LiveData
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.ChangeDevBean
import cn.calterix.base.data.src.Resource
import cn.calterix.base.dev.handler.dcp.dcp003.attrTrigger.state.CurtainAngleAttrState
import cn.calterix.base.dev.handler.dcp.dcp003.attrTrigger.state.CurtainPositionAttrState
import cn.calterix.base.dev.handler.dcp.dcp003.attrTrigger.trigger.CurtainAngleAttrTrigger
import cn.calterix.base.dev.handler.dcp.dcp003.attrTrigger.trigger.CurtainPositionAttrTrigger
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.dev.handler.tvStand.base.dcp.base.BaseDcpAttrHandler
import cn.calterix.base.dev.handler.tvStand.base.trigger.AttrTriggerManager
import cn.calterix.base.utils.SnackbarExtUtils

class Dcp003HandlerImp(
    val dcpNum: String,
    view: DcpView003,
    device: CommonlyUsedDevice) : BaseDcpAttrHandler<DcpView003, DcpAttrProvider003>(view, device), DcpHandler003 {


    override fun getConfigDcpNum(): String  = dcpNum

    /**
     * Registers one trigger/state pair for position and one for angle; the states are built inside
     * executeOnView because each takes the view that block supplies.
     */
    override fun setupAttrTrigger(triggerManager: AttrTriggerManager<DcpAttrProvider003>) {
        executeOnView {
            triggerManager.addTrigger(CurtainPositionAttrTrigger(attrProvider), CurtainPositionAttrState(it, attrProvider))
            triggerManager.addTrigger(CurtainAngleAttrTrigger(attrProvider), CurtainAngleAttrState(it, attrProvider))
        }
    }

    /**
     * A missing attribute, or a value already at or above the max, sends nothing. A step that
     * would overshoot is not clamped: with max 100 and step 10, a current 90 sends 100, but a
     * current 95 gives 105 and only shows the max tip.
     */
    override fun jiaPosition() {
        attrProvider.obtainCurtainPositionAttr()?.run {
            val step = attrProvider.getPositionStepValue()
            val maxValue = attrProvider.getPositionMaxValue()
            val currentValue = this.deviceAttrValue.toFloat()
            if (currentValue >= maxValue) {
                return
            }

            val target = currentValue + step
            if (target <= maxValue) {
                setPosition(target)
            } else {
                SnackbarExtUtils.showTipView(attrProvider.getPositionMaxValueTip())
            }
        }
    }

    /**
     * Mirror of jiaPosition toward the minimum: with min 0 and step 10, a current 10 sends 0,
     * while a current 5 gives -5 and only shows the min tip.
     */
    override fun jianPosition() {
        attrProvider.obtainCurtainPositionAttr()?.run {
            val step = attrProvider.getPositionStepValue()
            val minValue = attrProvider.getPositionMinValue()
            val currentValue = this.deviceAttrValue.toFloat()
            if (currentValue <= minValue) {
                return
            }

            val target = currentValue - step
            if (target >= minValue) {
                setPosition(target)
            } else {
                SnackbarExtUtils.showTipView(attrProvider.getPositionMinValueTip())
            }
        }
    }

    override fun setPosition(attrValue: Float) {
        val result: LiveData<out Resource<ChangeDevBean>> =
            setDeviceAttr(attrProvider.getAttrPositionArgName(), attrValue.toInt().toString())
        // setDeviceAttr is called before executeOnView, so that call does not depend on the view
        // block running.
        executeOnView {
            BaseAttrHandler.commonObserver(it, result, true, true)
        }
    }



    /**
     * Same bound and step rules as jiaPosition, applied to the angle attribute with its own step,
     * max and tip.
     */
    override fun jiaAngle() {
        attrProvider.obtainCurtainAngleAttr()?.run {
            val step = attrProvider.getAngleStepValue()
            val maxValue = attrProvider.getAngleMaxValue()
            val currentValue = this.deviceAttrValue.toFloat()
            if (currentValue >= maxValue) {
                return
            }

            val target = currentValue + step
            if (target <= maxValue) {
                setAngle(target)
            } else {
                SnackbarExtUtils.showTipView(attrProvider.getAngleMaxValueTip())
            }
        }
    }

    /**
     * Same rules as jianPosition, using the angle step, minimum and min-value tip.
     */
    override fun jianAngle() {
        attrProvider.obtainCurtainAngleAttr()?.run {
            val step = attrProvider.getAngleStepValue()
            val minValue = attrProvider.getAngleMinValue()
            val currentValue = this.deviceAttrValue.toFloat()
            if (currentValue <= minValue) {
                return
            }

            val target = currentValue - step
            if (target >= minValue) {
                setAngle(target)
            } else {
                SnackbarExtUtils.showTipView(attrProvider.getAngleMinValueTip())
            }
        }
    }

    /**
     * Same encoding as setPosition: the float is truncated to an integer string and sent under the
     * angle argument name.
     */
    override fun setAngle(attrValue: Float) {
        val result: LiveData<out Resource<ChangeDevBean>> =
            setDeviceAttr(attrProvider.getAttrAngleArgName(), attrValue.toInt().toString())
        executeOnView {
            BaseAttrHandler.commonObserver(it, result, true, true)
        }
    }
}

/*
 * Builds the handler for a sensor device on top of BaseAttrHandler. It supplies a
 * SensorAttrProviderImp as the attribute provider and registers one trigger and one state for each
 * of the seven sensor attributes. Every trigger and state gets the same attrProvider instance, so
 * a value a state writes into the provider is the value the provider hands out afterwards. Each
 * state also holds the view passed into the executeOnView block, and its onUpdateState sends new
 * readings to that view.
 */
package cn.calterix.base.dev.handler.metting.sensor

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.metting.sensor.attrTrigger.state.AirQualityState
import cn.calterix.base.dev.handler.metting.sensor.attrTrigger.state.CO2State
import cn.calterix.base.dev.handler.metting.sensor.attrTrigger.state.HCHOState
import cn.calterix.base.dev.handler.metting.sensor.attrTrigger.state.HumidityState
import cn.calterix.base.dev.handler.metting.sensor.attrTrigger.state.PM25State
import cn.calterix.base.dev.handler.metting.sensor.attrTrigger.state.TVOCState
import cn.calterix.base.dev.handler.metting.sensor.attrTrigger.state.TemperatureState
import cn.calterix.base.dev.handler.metting.sensor.attrTrigger.trigger.AirQualityTrigger
import cn.calterix.base.dev.handler.metting.sensor.attrTrigger.trigger.CO2Trigger
import cn.calterix.base.dev.handler.metting.sensor.attrTrigger.trigger.HCHOTrigger
import cn.calterix.base.dev.handler.metting.sensor.attrTrigger.trigger.HumidityTrigger
import cn.calterix.base.dev.handler.metting.sensor.attrTrigger.trigger.PM25Trigger
import cn.calterix.base.dev.handler.metting.sensor.attrTrigger.trigger.TVOCTrigger
import cn.calterix.base.dev.handler.metting.sensor.attrTrigger.trigger.TemperatureTrigger
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.dev.handler.tvStand.base.trigger.AttrTriggerManager

class SensorHandlerImp(view: SensorView, device: CommonlyUsedDevice) :
    BaseAttrHandler<SensorView, SensorAttrProvider>(view, device), SensorHandler {

    /**
     * Each call builds a new SensorAttrProviderImp whose caches all start empty for the given
     * device.
     */
    override fun createAttrProvider(device: CommonlyUsedDevice): SensorAttrProvider {
        return SensorAttrProviderImp(device)
    }

    override fun setupAttrTrigger(attrTriggerManager: AttrTriggerManager<SensorAttrProvider>) {
        // Registration happens inside executeOnView because every state needs the view, which
        // arrives here as it; all seven pairs are added from this one block.
        executeOnView {

            // Each call pairs an attribute's trigger with the state for that same attribute. Both
            // wrap the shared attrProvider, and the state also keeps the view.
            attrTriggerManager.addTrigger(PM25Trigger(attrProvider), PM25State(it, attrProvider))
            attrTriggerManager.addTrigger(CO2Trigger(attrProvider), CO2State(it, attrProvider))
            attrTriggerManager.addTrigger(HCHOTrigger(attrProvider), HCHOState(it, attrProvider))
            attrTriggerManager.addTrigger(TVOCTrigger(attrProvider), TVOCState(it, attrProvider))
            attrTriggerManager.addTrigger(
                TemperatureTrigger(attrProvider),
                TemperatureState(it, attrProvider)
            )
            attrTriggerManager.addTrigger(
                HumidityTrigger(attrProvider),
                HumidityState(it, attrProvider)
            )
            attrTriggerManager.addTrigger(
                AirQualityTrigger(attrProvider),
                AirQualityState(it, attrProvider)
            )


        }
    }
}

/*
 * Drives one cabinet device with fit, TV and pingpong zones, each with a mode switch and a light,
 * plus a pingpong table. The base handler takes its attribute provider from createAttrProvider and
 * passes a trigger manager to setupAttrTrigger, which registers seven trigger/state pairs against
 * the view. Each command method builds a small object-style payload, sends it through
 * invokeDeviceService, and passes the returned data, with the view, to commonObserver.
 */
package cn.calterix.base.dev.handler.tvSportWallCabinet

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.dev.handler.tvStand.base.trigger.AttrTriggerManager
import cn.calterix.base.dev.handler.tvSportWallCabinet.attrTrigger.state.Fit_lgt_luminn_state
import cn.calterix.base.dev.handler.tvSportWallCabinet.attrTrigger.state.Fit_mode_state
import cn.calterix.base.dev.handler.tvSportWallCabinet.attrTrigger.state.Pingpong_lgt_luminn_state
import cn.calterix.base.dev.handler.tvSportWallCabinet.attrTrigger.state.Pingpong_mode_state
import cn.calterix.base.dev.handler.tvSportWallCabinet.attrTrigger.state.Pingpong_table_state
import cn.calterix.base.dev.handler.tvSportWallCabinet.attrTrigger.state.Tv_lgt_luminn_state
import cn.calterix.base.dev.handler.tvSportWallCabinet.attrTrigger.state.Tv_mode_state
import cn.calterix.base.dev.handler.tvSportWallCabinet.attrTrigger.trigger.Fit_lgt_lumin_state_trigger
import cn.calterix.base.dev.handler.tvSportWallCabinet.attrTrigger.trigger.Fit_mode_state_trigger
import cn.calterix.base.dev.handler.tvSportWallCabinet.attrTrigger.trigger.Pingpong_lgt_lumin_state_trigger
import cn.calterix.base.dev.handler.tvSportWallCabinet.attrTrigger.trigger.Pingpong_mode_state_trigger
import cn.calterix.base.dev.handler.tvSportWallCabinet.attrTrigger.trigger.Pingpong_table_state_trigger
import cn.calterix.base.dev.handler.tvSportWallCabinet.attrTrigger.trigger.Tv_lgt_lumin_state_trigger
import cn.calterix.base.dev.handler.tvSportWallCabinet.attrTrigger.trigger.Tv_mode_state_trigger

class TvSportWallCabinetHandlerImp(
    view: TvSportWallCabinetView,
    device: CommonlyUsedDevice
) : BaseAttrHandler<TvSportWallCabinetView, TvSportWallCabinetAttrProvider>(view, device),
    TvSportWallCabinetHandler {

    /**
     * Each call builds a new provider over the given device.
     */
    override fun createAttrProvider(device: CommonlyUsedDevice): TvSportWallCabinetAttrProvider {
        return TvSportWallCabinetAttrProviderImp(device)
    }

    override fun setupAttrTrigger(triggerManager: AttrTriggerManager<TvSportWallCabinetAttrProvider>) {
        // Registration runs inside executeOnView because each state object takes the view (it) as
        // well as attrProvider. The view is also set as the manager's trigger listener, which its
        // OnTriggerListener type allows.
        executeOnView {
            triggerManager.run {
                // Pairs are added one per attribute, and each trigger and its matching state read
                // the same attrProvider.
                addTrigger(Fit_mode_state_trigger(attrProvider), Fit_mode_state(it, attrProvider))
                addTrigger(Tv_mode_state_trigger(attrProvider), Tv_mode_state(it, attrProvider))
                addTrigger(Pingpong_mode_state_trigger(attrProvider), Pingpong_mode_state(it, attrProvider))
                addTrigger(Fit_lgt_lumin_state_trigger(attrProvider), Fit_lgt_luminn_state(it, attrProvider))
                addTrigger(Tv_lgt_lumin_state_trigger(attrProvider), Tv_lgt_luminn_state(it, attrProvider))
                addTrigger(
                    Pingpong_lgt_lumin_state_trigger(attrProvider),
                    Pingpong_lgt_luminn_state(it, attrProvider)
                )
                addTrigger(Pingpong_table_state_trigger(attrProvider), Pingpong_table_state(it, attrProvider))
                setTriggerListener(it)
            }
        }
    }

    // Mode switches send the opposite of the current state ("0" -> "1", anything else -> "0")
    override fun change_fit_mode() {
        // If the provider has no fit mode attribute, let is skipped and no command is sent.
        attrProvider.obtain_fit_mode_state()?.let { attr ->
            val state = "state:${if (attr.deviceAttrValue == "0") "1" else "0"}"
            // The mode index is 1 for fit, 0 for TV and 2 for pingpong. With a current value of
            // "0", the payload is "{mode:1,state:1,}".
            val data = invokeDeviceService("device_mode_switch", "{mode:1,${state},}")
            executeOnView { commonObserver(it, data, true, true) }
        }
    }

    override fun change_tv_mode() {
        attrProvider.obtain_tv_mode_state()?.let { attr ->
            val state = "state:${if (attr.deviceAttrValue == "0") "1" else "0"}"
            val data = invokeDeviceService("device_mode_switch", "{mode:0,${state},}")
            executeOnView { commonObserver(it, data, true, true) }
        }
    }

    override fun change_pingpong_mode() {
        attrProvider.obtain_pingpong_mode_state()?.let { attr ->
            val state = "state:${if (attr.deviceAttrValue == "0") "1" else "0"}"
            // This is the same toggle for zone 2: a current value of "1" yields
            // "{mode:2,state:0,}".
            val data = invokeDeviceService("device_mode_switch", "{mode:2,${state},}")
            executeOnView { commonObserver(it, data, true, true) }
        }
    }

    override fun set_fit_lgt_lumin(progress: Int) {
        // progress is inserted as given. For progress 40 the payload is "{light:1,lumina:40,}",
        // and light uses the same zone numbers as mode.
        val data = invokeDeviceService("light_lumin_set", "{light:1,lumina:${progress},}")
        executeOnView { commonObserver(it, data, true, true) }
    }

    override fun set_tv_lgt_lumin(progress: Int) {
        val data = invokeDeviceService("light_lumin_set", "{light:0,lumina:${progress},}")
        executeOnView { commonObserver(it, data, true, true) }
    }

    override fun set_pingpong_lgt_lumin(progress: Int) {
        val data = invokeDeviceService("light_lumin_set", "{light:2,lumina:${progress},}")
        executeOnView { commonObserver(it, data, true, true) }
    }

    override fun set_pingpong_table(attrValue: String) {
        // attrValue is placed after table_state without quoting, so the caller must pass a value
        // the device accepts as it stands; for example, "1" gives "{table_state:1,}".
        val data = invokeDeviceService("pingpong_table", "{table_state:${attrValue},}")
        executeOnView { commonObserver(it, data, true, true) }
    }

}

/*
 * Caches the cabinet's seven attributes so the obtain methods answer without searching. Parse
 * first lets the base provider take in the bean. It then looks up each item by a fixed key string
 * and stores it in a matching field. Every getter simply returns its field.
 */
package cn.calterix.base.dev.handler.tvSportWallCabinet

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.BaseProvider

class TvSportWallCabinetAttrProviderImp(device: CommonlyUsedDevice) : BaseProvider(device), TvSportWallCabinetAttrProvider {

    /**
     * Every field stays null until parse runs, and also after parse if the lookup for its key
     * returns null.
     */
    private var fit_lgt_lumin: DeviceAttrBeanItem? = null
    private var fit_mode_state: DeviceAttrBeanItem? = null
    private var pingpong_lgt_lumin: DeviceAttrBeanItem? = null
    private var pingpong_mode_state: DeviceAttrBeanItem? = null
    private var pingpong_table_state: DeviceAttrBeanItem? = null
    private var tv_lgt_lumin: DeviceAttrBeanItem? = null
    private var tv_mode_state: DeviceAttrBeanItem? = null

    override fun parse(deviceAttrBean: DeviceAttrBean) {
        // Runs the base parse before the lookups; calling parse again replaces each field with a
        // fresh lookup result.
        super.parse(deviceAttrBean)
        // The key string is the only link between a field and its attribute, so it must match the
        // device's key exactly.
        fit_mode_state = getAttrByKey("fit_mode_state")
        tv_mode_state = getAttrByKey("tv_mode_state")
        pingpong_mode_state = getAttrByKey("pingpong_mode_state")

        fit_lgt_lumin = getAttrByKey("fit_lgt_lumin")
        tv_lgt_lumin = getAttrByKey("tv_lgt_lumin")
        pingpong_lgt_lumin = getAttrByKey("pingpong_lgt_lumin")

        pingpong_table_state = getAttrByKey("pingpong_table_state")
    }

    override fun obtain_fit_mode_state(): DeviceAttrBeanItem? {
        return fit_mode_state
    }

    override fun obtain_tv_mode_state(): DeviceAttrBeanItem? {
        return tv_mode_state
    }

    override fun obtain_pingpong_mode_state(): DeviceAttrBeanItem? {
        return pingpong_mode_state
    }

    override fun obtain_fit_lgt_lumin(): DeviceAttrBeanItem? {
        return fit_lgt_lumin
    }

    override fun obtain_tv_lgt_lumin(): DeviceAttrBeanItem? {
        return tv_lgt_lumin
    }

    override fun obtain_pingpong_lgt_lumin(): DeviceAttrBeanItem? {
        return pingpong_lgt_lumin
    }

    override fun obtain_pingpong_table_state(): DeviceAttrBeanItem? {
        return pingpong_table_state
    }


}

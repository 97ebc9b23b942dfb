/*
 * Declares read access to seven cached attribute items of the sport wall cabinet: three mode
 * states, three light strip brightness levels and the table state, each result nullable.
 */
package cn.calterix.base.dev.handler.tvSportWallCabinet

import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider

interface TvSportWallCabinetAttrProvider:AttrProvider {
    //获取健身模式状态
    fun obtain_fit_mode_state():DeviceAttrBeanItem?
    //获取电视模式状态
    fun obtain_tv_mode_state():DeviceAttrBeanItem?
    //获取乒乓球模式状态
    fun obtain_pingpong_mode_state():DeviceAttrBeanItem?
    //健身灯带亮度
    fun obtain_fit_lgt_lumin():DeviceAttrBeanItem?
    //电视灯带亮度
    fun obtain_tv_lgt_lumin():DeviceAttrBeanItem?
    //乒乓球灯带亮度
    fun obtain_pingpong_lgt_lumin():DeviceAttrBeanItem?
    //乒乓球桌子状态
    fun obtain_pingpong_table_state():DeviceAttrBeanItem?
}

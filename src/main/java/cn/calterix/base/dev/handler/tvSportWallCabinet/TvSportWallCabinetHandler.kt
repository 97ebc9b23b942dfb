/*
 * Declares the commands a sport wall cabinet handler must offer: three argument-free mode
 * switches, three brightness setters taking an Int progress, and a table setter taking a string
 * value.
 */
package cn.calterix.base.dev.handler.tvSportWallCabinet

import cn.calterix.base.dev.handler.tvStand.base.DeviceHandler

interface TvSportWallCabinetHandler : DeviceHandler {
    //切换健身模式
    fun change_fit_mode()
    //切换电视模式
    fun change_tv_mode()
    //切换乒乓模式
    fun change_pingpong_mode()
    //调整健身灯带亮度
    fun set_fit_lgt_lumin(progress:Int)
    //调整电视灯带亮度
    fun set_tv_lgt_lumin(progress: Int)
    //调整乒乓球灯带亮度
    fun set_pingpong_lgt_lumin(progress: Int)
    //设置乒乓球桌子
    fun set_pingpong_table(attrValue: String)

}

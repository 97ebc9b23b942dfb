/*
 * Declares the commands a wardrobe device handler offers on top of DeviceHandler: setters that
 * take a String or Float value, setJia/setJian methods that take no value, mode starters, a switch
 * toggle and two Boolean queries. It holds no state or logic, so implementations supply all
 * behaviour and any order of calls.
 */
package cn.calterix.base.dev.handler.smartWardrobe

import cn.calterix.base.dev.handler.tvStand.base.DeviceHandler

interface WardrobeHandler:DeviceHandler {
    fun setWindSpeed(windSpeed: String)
    fun setTemp(temp: Float)
    fun setHum(hum: Float)
    /**
     * The setJia and setJian methods take no argument, so any step size or limit is set by the
     * implementation.
     */
    fun setJiaTemp()
    fun setJiaHumidity()
    fun setJianTemp()
    fun setJianHumidity()
    /**
     * Every mode starter except startCurrMode takes ignoreCheck, which defaults to false, so a
     * call without the argument gets whatever check the implementation applies.
     */
    fun startCleanMode(ignoreCheck: Boolean = false)
    fun startAntiHumMode(ignoreCheck: Boolean = false)
    fun startCurrMode()
    fun startSterilizeMode(ignoreCheck: Boolean = false)
    fun startDryingMode(ignoreCheck: Boolean = false)
    fun startAromaMode(ignoreCheck: Boolean = false)
    fun startWarmMode(ignoreCheck: Boolean = false)
    fun startAntiAcaMode(ignoreCheck: Boolean = false)
    fun startTripMode(ignoreCheck: Boolean = false)
    fun startStewardMode(ignoreCheck: Boolean = false)
    fun setYgDryingLev(ygDryingLev: String)
    fun setYgOutWindSpeed(ygOutWindSpeed: String)
    fun setYgAromaConc(ygAromaConc: Float)
    /**
     * ignoreCheck comes after the wind speed value and also defaults to false, so
     * setYgInnerWindSpeed("x") is the same as setYgInnerWindSpeed("x", false).
     */
    fun setYgInnerWindSpeed(ygInnerWindSpeed: String,ignoreCheck: Boolean=false)
    fun setJiaYgAromaConc()
    fun setJianYgAromaConc()
    fun changeSwitch()
    fun isClose():Boolean
    fun isESNQ():Boolean
    fun setYgAnionSw(ygAnionSw: String)
    fun setYgSterilizeSw(ygSterilizeSw: String)
    fun setYgCycleSta(ygCycleSta: String)
    fun setYgAntiAcarusLev(ygAntiAcarusLev: String)
    fun setYgCabinetOption(ygCabinetOption: String)

}

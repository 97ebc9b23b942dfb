/*
 * Lists what a cabinet screen can ask of the combined TV and LED controller: loading,
 * unsubscribing, TV and LED commands and refreshes. It also receives device online changes through
 * OnlineChanged.
 */
package cn.calterix.base.dev.handler.audiovisualCabinet

import cn.calterix.base.dev.handler.tvStand.base.trigger.OnlineChanged

interface AudiovisualCabinetHandler :OnlineChanged {
    /**
     * Returns nothing, so a caller gets no loaded data back from this call.
     */
    fun getVirtualDevice(id:String)

    /**
     * Releases the device subscriptions that loading set up.
     */
    fun unSubscribeDevice()

    /*------------tv相关------------*/
    fun openTvMode()

    fun openFurnace()

    fun changeBookCabInBakLtBrightness(attrValue: String)

    fun changeShowModeSw()

    fun changeTvSwitch(isOpen:Boolean)

    fun performLeftClick()

    fun performRightClick()

    fun performStartTurnLeft()

    fun performStopTurnLeft()

    fun performStartTurnRight()

    fun performStopTurnRight()

    fun changeAutoTrackSwitch()

    fun performRecycleBracket()

    fun changeTvLight(progress: Int)

    fun refreshTvAttrs()


    /* ------------ Led------------*/
    fun exchangeWorkMode(attrValue: String)
    /**
     * Reloads the LED attributes, just as refreshTvAttrs does for the TV.
     */
    fun refreshLedAttrs()



    /*------------开启相关灯光------------*/
    fun openBookCabInBakLt()



}

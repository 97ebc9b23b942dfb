/*
 * Declares the callbacks a right-light screen receives. It is bound to a LightHandler, and it is
 * told before and after trigger-driven attribute changes.
 */
package cn.calterix.base.dev.handler.metting.light.right

import cn.calterix.base.dev.handler.metting.light.LightAttrProvider
import cn.calterix.base.dev.handler.metting.light.LightHandler
import cn.calterix.base.dev.handler.tvStand.base.BaseDeviceView

/**
 * The provider passed to both change callbacks is the one held by the handler.
 */
interface RightLightView : BaseDeviceView<LightAttrProvider> {

    /*observer*/

    fun bindRightLightHandler(rightLightHandler: LightHandler)

    /*call back*/

    /**
     * attr 修改之前
     *
     * @param attrProvider [RightLightHandlerImp.getAttrProvider]
     */
    fun onBeforeAttrChanged(attrProvider: LightAttrProvider)

    /**
     * attr 修改之后
     *
     * @param attrProvider [RightLightHandlerImp.getAttrProvider]
     */
    fun onAfterAttrChanged(attrProvider: LightAttrProvider)

}

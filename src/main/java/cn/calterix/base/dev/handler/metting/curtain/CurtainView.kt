/*
 * Callbacks for the curtain screen: it receives the current open state value, and it is handed the
 * handler it uses to send open and close commands.
 */
package cn.calterix.base.dev.handler.metting.curtain

import cn.calterix.base.dev.handler.tvStand.base.BaseDeviceView

interface CurtainView: BaseDeviceView<CurtainAttrProvider> {
    fun onUpdateCurOpenSt(attrValue: String)
    fun bindCurtainHandler(curtainHandler: CurtainHandler)
}

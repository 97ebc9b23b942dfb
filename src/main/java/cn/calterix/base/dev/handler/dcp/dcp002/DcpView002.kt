/*
 * View operations for Dcp002: redraw the switch from a value, hide its button, and set the open
 * and close labels.
 */
package cn.calterix.base.dev.handler.dcp.dcp002

import cn.calterix.base.dev.handler.tvStand.base.dcp.base.BaseDcpView

interface DcpView002 : BaseDcpView<DcpAttrProvider002> {
    fun onUpdateSwitchAttr(attrValue: String, attrProvider: DcpAttrProvider002)

    fun hideSwitchBtn()

    fun setOpenName(text: String)

    fun setCloseName(text: String)
}

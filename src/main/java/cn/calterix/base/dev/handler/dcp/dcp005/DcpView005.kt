/*
 * View callbacks for Dcp005: the update calls carry a new left or right value, and the setters
 * replace the tip and unit texts the view keeps.
 */
package cn.calterix.base.dev.handler.dcp.dcp005

import cn.calterix.base.dev.handler.tvStand.base.dcp.base.BaseDcpView

interface DcpView005 : BaseDcpView<DcpAttrProvider005> {

    fun onUpdateLeftAttr(attrValue: String)
    fun onUpdateRightAttr(attrValue: String)
    fun setLeftTipText(text:String)
    fun setRightTipText(text:String)
    fun setLeftUnit(text:String)
    fun setRightUnit(text:String)

}

/*
 * Describes what the item view must offer: selection flags, title, active and fault display, a
 * name and an icon for each action, and a way to hide pause. Its three update callbacks are called
 * by the state classes with the raw attribute value.
 */
package cn.calterix.base.dev.handler.dcp.dcp001

import cn.calterix.base.dev.handler.tvStand.base.dcp.base.BaseDcpView

interface DcpView001 : BaseDcpView<DcpAttrProvider001> {
    var isSelectedOpenItem: Boolean
    var isSelectedPauseItem: Boolean
    var isSelectedCloseItem: Boolean

    fun setItemTitle(title: String)
    fun setItemActive(isActive: Boolean)
    fun setEnActiveTip(tip: String)
    fun setHasFault(hasFault: Boolean)
    fun setOnFaultClick(onFaultClick: () -> Unit)

    fun setOpenName(text: String)
    fun setPauseName(text: String)
    fun setCloseName(text: String)

    fun setOpenIcon(iconRes: Int)
    fun setPauseIcon(iconRes: Int)
    fun setCloseIcon(iconRes: Int)

    fun hidePauseBtn()

    fun changeItemPauseVisibility(visibility: Int)

    fun onUpdateOpenAttr(attrValue: String)
    fun onUpdatePauseAttr(attrValue: String)
    fun onUpdateCloseAttr(attrValue: String)
}

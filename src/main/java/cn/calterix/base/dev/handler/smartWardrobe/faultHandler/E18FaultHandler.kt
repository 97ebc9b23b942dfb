/*
 * Declares E18 handling: store a use-time attribute string, report E18, match against a view.
 */
package cn.calterix.base.dev.handler.smartWardrobe.faultHandler

import cn.calterix.base.dev.handler.tvStand.base.BaseView

interface E18FaultHandler {

    fun setYgFilterUseTime(attrValue: String)

    fun hasE18Fault(): Boolean

    fun getE18MatchValue(view: BaseView)
}

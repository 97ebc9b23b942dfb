/*
 * A pair of calls, show() and hide(), for a loading indicator.
 */
package cn.calterix.base.ui.controller

interface LoadingHandler {
    fun show()

    fun hide()
}

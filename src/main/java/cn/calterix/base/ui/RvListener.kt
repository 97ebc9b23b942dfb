/*
 * One callback reporting an int type, a position and optional params of T.
 */
package cn.calterix.base.ui

interface RvListener<T> {
    fun on(type: Int, position: Int, params: T? = null)
}

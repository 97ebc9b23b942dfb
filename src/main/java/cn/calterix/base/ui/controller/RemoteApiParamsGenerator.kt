/*
 * Turns a value of type T into a String for a request.
 */
package cn.calterix.base.ui.controller

interface RemoteApiParamsGenerator<T> {
    /**
     * 获取参数Json
     */
    fun getParams(value: T): String
}

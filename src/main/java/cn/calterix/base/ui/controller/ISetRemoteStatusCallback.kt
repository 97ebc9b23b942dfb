/*
 * Callbacks for the start, success and error of a remote status call.
 */
package cn.calterix.base.ui.controller

import cn.calterix.base.data.src.Resource

interface ISetRemoteStatusCallback {

    fun onStart()

    fun onSuccess(result: Resource<*>?)

    fun onError(result: Resource<*>?)
}

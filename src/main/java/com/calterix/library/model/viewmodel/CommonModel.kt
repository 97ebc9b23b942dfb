/*
 * Turns suspend calls into LiveData for screens, using a bound CommonBehavior to show loading,
 * hide it and toast messages. Every request path ends in request, which shows loading, runs the
 * block, maps its result with a change function and emits it. The dataRequest and msgRequest paths
 * pull data or msg out of a Response, and the three observing helpers attach a callback under a
 * LifecycleOwner. Call bind first, or no loading, close or toast is shown.
 */
package com.calterix.library.model.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData

import com.calterix.library.model.Response
import com.calterix.library.ui.CommonBehavior

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers

open class CommonModel : ViewModel() {
    /**
     * Set by bind and cleared in onCleared; each use is a safe call, so nothing shows while it is
     * null.
     */
    var commonBehavior: CommonBehavior? = null
    val data: MutableLiveData<Pair<String, Any>> = MutableLiveData()

    fun bind(commonBehavior: CommonBehavior) {
        this.commonBehavior = commonBehavior
    }

    override fun onCleared() {
        super.onCleared()
        commonBehavior = null
    }

    fun loading() {
        commonBehavior?.loading()
    }

    fun close() {
        commonBehavior?.close()
    }

    // Shows loading, runs the block and emits the mapped result, or, if anything fails, tells the
    // user and emits null.
    fun <K, V> request(
        change: (K) -> V,
        block: suspend () -> K
    ): LiveData<V> = liveData(Dispatchers.Main.immediate) {
        // The block starts once the LiveData gets an active observer and runs on the main thread,
        // so loading and close reach the UI directly.
        try {
            loading()
            val result = change(block())
            // Close comes before emit so the indicator is hidden before observers react.
            close()
            emit(result)
        } catch (e: Exception) {
            e.printStackTrace()
            close()
            // A request cancelled because its screen went away has not failed.
            if (e !is CancellationException) commonBehavior?.toast("网络错误")
            emit(null as V)
        }
    }

    fun msgRequest(
        change: (Response<Any>) -> String = { it.msg },
        block: suspend () -> Response<Any>
    ): LiveData<String> {
        return request(change, block)
    }

    /**
     * The default change toasts msg when the response is not ok but still returns its data.
     */
    fun <T> dataRequest(
        change: (Response<T>) -> T = {
            if (!it.isOk) commonBehavior?.toast(it.msg)
            it.data
        },
        block: suspend () -> Response<T>
    ): LiveData<T> {
        return request(change, block)
    }

    fun <T> response(
        owner: LifecycleOwner,
        block: suspend () -> Response<T>,
        callback: (Response<T>) -> Unit,
        change: (Response<T>) -> Response<T> = { it }
    ) {
        request(change, block).observe(owner, Observer {
            // A failed request emits null, which skips the toast yet still reaches callback.
            if (it != null && !it.isOk) {
                commonBehavior?.toast(it.msg)
            }
            callback(it)
        })
    }


    fun <T> dataResponse(
        owner: LifecycleOwner,
        block: suspend () -> Response<T>,
        callback: (T) -> Unit
    ) {
        // Non-ok responses are already toasted by dataRequest's default change.
        dataRequest(block = block).observe(owner, Observer {
            callback(it)
        })
    }

    fun msgResponse(
        owner: LifecycleOwner,
        block: suspend () -> Response<Any>,
        callback: (String) -> Unit
    ) {
        // The callback gets msg whether or not the response is ok.
        msgRequest(block = block).observe(owner, Observer {
            callback(it)
        })
    }

}

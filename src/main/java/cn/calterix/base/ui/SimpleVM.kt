package cn.calterix.base.ui

import android.accounts.NetworkErrorException
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import cn.calterix.base.data.model.Response
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.data.src.Resource
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.Utils
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.net.UnknownServiceException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Base ViewModel that gets its Application from Utils.getApp() rather than a constructor argument.
 * Its helpers run a suspend block that returns a Response and publish a loading state, then either
 * success or error, as Resource values.
 */
abstract class SimpleVM : AndroidViewModel(Utils.getApp()) {
    val repository = AliRepository

    companion object {
        /**
         * Companion variant that can be called without a ViewModel instance. It always emits
         * loading first and reports a thrown exception with its raw message, without mapping it to
         * user text.
         */
        fun <T> simpleEmit(
            tip: String = "正在请求数据",
            block: suspend () -> Response<out T>
        ): LiveData<out Resource<T>> {
            // The liveData builder starts the block only once the result has an active observer,
            // and runs it on the main dispatcher. Emissions therefore arrive in order: loading,
            // then exactly one success or error.
            return liveData(Dispatchers.Main) {
                emit(Resource.loading(tip))
                try {
                    val data = block.invoke()
                    if (data.isOk()) {
                        emit(Resource.success(data.data, data.msg))
                        LogUtils.e("data.isOk()  data.msg = " + data.msg)
                    } else {
                        emit(Resource.error(data.msg))
                        LogUtils.e("data.isNotOk()  data.msg = " + data.msg)
                    }
                } catch (e: Exception) {
                    emit(Resource.error(e.message))
                }
            }
        }
    }

    /**
     * Member variant whose loading emission can be suppressed. Success keeps data.msg, and
     * exceptions are turned into readable text by handleException.
     */
    protected fun <T> simpleEmit(
        tip: String = "正在请求数据",
        showLoading: Boolean = true,
        block: suspend () -> Response<out T>
    ): LiveData<out Resource<T>> {
        return liveData(Dispatchers.Main) {
            if (showLoading) emit(Resource.loading(tip))
            try {
                val data = block()
                if (data.isOk()) {
                    emit(Resource.success(data.data, data.msg))
                    LogUtils.e("data.isOk()  data.msg = " + data.msg)
                } else {
                    emit(Resource.error(data.msg))
                    LogUtils.e("data.isNotOk()  data.msg = " + data.msg)
                }
            } catch (e: Exception) {
                // An exception whose type handleException does not know keeps its localized
                // message. An empty message becomes the fallback text.
                val msg = handleException(e)
                if (msg.isNotEmpty()) emit(Resource.error(msg))
                else emit(Resource.error(e.message))
            }
        }
    }

    /**
     * 捕获异常 转换为 LiveData<Resource<T>>
     */
    protected suspend fun <T> LiveDataScope<Resource<T>>.emitWrapException(exception: Exception){
        // Converts the exception with exceptionWrapper and emits it as an error carrying both the
        // wrapped text and the wrapped exception. A null message is replaced by an empty string.
        val err = exceptionWrapper(exception)
        LogUtils.e("exp = " + err.message)
        emit(Resource.error(err.message?:"", exception =err))
    }
    /**
     * A host or service lookup failure becomes a SimpleRequestException whose text depends on
     * NetworkUtils.isConnected(). For example, UnknownHostException while connected gives "服务器异常",
     * and while offline gives "网络连接不可用". Timeouts get the timeout text, and any other exception is
     * returned unchanged.
     */
    private fun exceptionWrapper( ex : Exception ) : Exception{
        var outEx = ex
        when(ex){
            is UnknownHostException, is UnknownServiceException-> {
                return if(NetworkUtils.isConnected()) {
                    SimpleRequestException(ex, "服务器异常")
                } else {
                    SimpleRequestException(ex, "网络连接不可用")
                }
            }
            is  TimeoutException, is SocketTimeoutException-> {
                return SimpleRequestException(ex,"服务器响应超时")
            }
        }
        return outEx
    }
    /**
     * Keeps the caught exception in origin so callers can still inspect the underlying cause
     * behind the user-facing message.
     */
    class SimpleRequestException(val origin:Exception,override val message: String) : Exception(message) {
    }

    /**
     * Same flow as the other member overload, but showLoading comes first, so a call with a
     * leading Boolean resolves here. Success is emitted without data.msg.
     */
    protected fun <T> simpleEmit(
        showLoading: Boolean,
        tip: String = "正在请求数据",
        block: suspend () -> Response<out T>
    ): LiveData<out Resource<T>> {
        return liveData(Dispatchers.Main) {
            if (showLoading) emit(Resource.loading(tip))
            try {
                val data = block()
                if (data.isOk()) {
                    emit(Resource.success(data.data))
                    LogUtils.e("data.isOk()  data.msg = " + data.msg)
                } else {
                    emit(Resource.error(data.msg))
                    LogUtils.e("data.isNotOk()  data.msg = " + data.msg)
                }
            } catch (e: Exception) {
                val msg = handleException(e)
                if (msg.isNotEmpty()) emit(Resource.error(msg))
                else emit(Resource.error(e.message))
            }
        }
    }

    /**
     * 一个普通的请求
     */
    fun <T> simplePost(
        info: MutableLiveData<Resource<T>>,
        loadingString: String = "正在获取数据",
        block: suspend () -> Response<out T>
    ) {
        // Writes into a caller-owned MutableLiveData instead of returning one. postValue only
        // schedules delivery on the main thread, so if the block finishes before that delivery
        // runs, the loading value can be replaced by the result before observers see it.
        viewModelScope.launch {
            info.postValue(Resource.loading(loadingString))
            try {
                val data = block()
                if (data.isOk()) {
                    info.postValue(Resource.success(data = data.data))
                } else {
                    info.postValue(Resource.error(data.msg))
                }
            } catch (e: Exception) {
                val cs = exceptionWrapper(e)
                LogUtils.e("exp = " + cs.message)
                // cs.message carries only the wrapped text, without the exception class name.
                info.postValue(Resource.error(msg = cs.message, exception = cs))
            }
        }
    }

    /**
     * Maps known network exception types to fixed user-facing text. Other types keep their
     * localized message and are logged. An empty result is replaced with "未知错误", so the returned
     * string is never empty.
     */
    protected fun handleException(ex: Exception): String {
        var toastStr: String = ex.localizedMessage ?: ""
        toastStr = when (ex) {
            is  TimeoutException, is SocketTimeoutException-> {
                "服务器响应超时"
            }
            is UnknownHostException, is UnknownServiceException -> {
                "服务器异常"
            }
            is NetworkErrorException -> {
                "网络错误"
            }
            else -> {
                LogUtils.e(ex.toString())
                toastStr
            }
        }
        if (TextUtils.isEmpty(toastStr)) {
            toastStr = "未知错误"
        }
        return toastStr
    }


    /**
     * Adds nothing to NewInstanceFactory, which builds ViewModels through their no-argument
     * constructor. That works for subclasses because the base class needs no constructor
     * parameter.
     */
    class Factory :
        ViewModelProvider.NewInstanceFactory()
}

package cn.calterix.base.ext

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import kotlinx.coroutines.Dispatchers

/**
 * A named value that a screen hands to its fragments through [BasicViewModel.actionData].
 */
class Action(val action: String, val data: Any?)

open class BasicViewModel : ViewModel() {

    val actionData = MutableLiveData<Action>()

    /** True while a request made with isDialog runs; [BasicActivity] shows its loading dialog. */
    val loadingData = MutableLiveData<Boolean>()

    /**
     * Runs [block] and emits its result through [change]; a failure emits null.
     */
    fun <K, V> request(isDialog: Boolean = false, change: (K) -> V, block: suspend () -> K?): LiveData<V> =
        liveData(Dispatchers.Main.immediate) {
            if (isDialog) loadingData.value = true
            try {
                emit(change(block() as K))
            } catch (e: Exception) {
                e.printStackTrace()
                emit(null as V)
            } finally {
                if (isDialog) loadingData.value = false
            }
        }
}

package cn.calterix.base.ext

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * A named value that a screen hands to its fragments through [BasicViewModel.actionData].
 */
class Action(val action: String, val data: Any?)

open class BasicViewModel : ViewModel() {

    val actionData = MutableLiveData<Action>()
}

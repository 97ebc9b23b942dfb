/*
 * Runs an auto scene by id through the scene service, passing the call to SimpleVM's simpleEmit
 * and returning its LiveData.
 */
package cn.calterix.base.data.vm

import androidx.lifecycle.LiveData
import cn.calterix.base.data.src.Resource
import cn.calterix.base.ui.SimpleVM

class SceneBtnVM : SimpleVM() {

    fun actionScene(id: String): LiveData<out Resource<*>> {
        return simpleEmit<Any?> {
            repository.sceneService.executeAutoScene(id)
        }
    }
}

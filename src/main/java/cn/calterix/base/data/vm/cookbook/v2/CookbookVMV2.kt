/*
 * Exposes the cookbook timing-task calls of repository.cookbookServiceV2; all but the sync variant
 * run inside simpleEmit and return LiveData of Resource.
 */
package cn.calterix.base.data.vm.cookbook.v2

import androidx.lifecycle.LiveData

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.src.Resource
import cn.calterix.base.data.vm.cookbook.v2.entity.CookToolTimingTask
import cn.calterix.base.data.vm.cookbook.v2.entity.GeneralCookToolTimingTask
import cn.calterix.base.ui.SimpleVM

class CookbookVMV2 : SimpleVM() {
    /**
     * Suspend variant for callers already in a coroutine; it returns the service Response
     * unwrapped and, unlike the LiveData variant, accepts a null id.
     */
    suspend fun getRunningTimingTaskListSync(id: String?): Response<List<CookToolTimingTask>> =
        repository.cookbookServiceV2.getRunningTimingTaskList(id)

    fun getRunningTimingTaskList(id: String): LiveData<out Resource<List<CookToolTimingTask>>> =
        simpleEmit {
            repository.cookbookServiceV2.getRunningTimingTaskList(id)
        }

    fun getGeneralTimingTaskList(): LiveData<out Resource<List<GeneralCookToolTimingTask>>> =
        simpleEmit {
            repository.cookbookServiceV2.getGeneralTimingTaskList()
        }

    /**
     * Create and delete pass Any? to simpleEmit, so the emitted payload is untyped.
     */
    fun createTimingTask(homeId: String, name: String, startTime: String, duration: Int) = simpleEmit<Any?> {
        repository.cookbookServiceV2.createTimingTask(homeId, name, startTime, duration)
    }

    fun deleteTimingTask(homeId: String, id: String) = simpleEmit<Any?> {
        repository.cookbookServiceV2.deleteTimingTask(homeId, id)
    }
}

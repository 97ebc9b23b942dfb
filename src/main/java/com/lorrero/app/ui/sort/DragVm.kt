/*
 * Wraps the scene and device sort requests of AliRepository in simpleEmit with a loading tip,
 * returning a result that DragAct observes status by status.
 */
package com.lorrero.app.ui.sort

import cn.calterix.base.data.model.DeviceIndex
import cn.calterix.base.data.model.SceneIndex
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.ui.SimpleVM

class DragVm : SimpleVM() {

    fun sceneSorts(dIndex: SceneIndex) = simpleEmit(tip = "正在加载") {
        AliRepository.sceneService.sceneSorts(dIndex)
    }

    fun deviceSorts(dIndex: DeviceIndex) = simpleEmit(tip = "正在加载") {
        AliRepository.deviceService.deviceSorts(dIndex)
    }
}

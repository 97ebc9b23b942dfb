package com.lorrero.app.ui.room.smartWardrobe

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.repository.AliRepository

/**
 * 暖衣预约开关更新状态
 */
suspend fun changeWarmSubscribeStatus(sceneId: String): Response<*> =
    AliRepository.sceneService.changeSceneStatus(sceneId)

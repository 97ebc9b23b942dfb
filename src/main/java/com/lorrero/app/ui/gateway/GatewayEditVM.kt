/*
 * Renames a gateway: edit() passes homeId, gatewayId and the new nickname to the user service
 * through simpleEmit and returns LiveData.
 */
package com.lorrero.app.ui.gateway

import androidx.lifecycle.LiveData
import cn.calterix.base.data.src.Resource
import cn.calterix.base.ui.SimpleVM

/**
 * 网关编辑视图
 *
 */
class GatewayEditVM : SimpleVM() {

    var homeId = ""

    var gatewayId = ""

    fun edit(nickname: String): LiveData<out Resource<*>> = simpleEmit(
        "正在删除"
    ) { repository.userService.editGatewayName(homeId, gatewayId, nickname)}
}

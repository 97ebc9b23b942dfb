/*
 * A view model that forwards each call to repository.iFlyService inside simpleEmit. Each public
 * method returns whatever simpleEmit builds from that call and passes its arguments through
 * unchanged. No state is kept between calls, so callers must carry ids such as deviceId from one
 * step to the next themselves.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.ui.SimpleVM

class IFlyVM : SimpleVM() {
    fun getToken() = simpleEmit {
        repository.iFlyService.getToken()
    }

    fun getSDKCustomToken(homeId: String) = simpleEmit {
        repository.iFlyService.getSDKCustomToken(homeId)
    }

    fun getDeviceCode(deviceId: String) = simpleEmit {
        repository.iFlyService.getDeviceCode(deviceId)
    }

    fun deviceConfirm(userCode: String, homeId: String, deviceId: String) = simpleEmit {
        repository.iFlyService.deviceConfirm(userCode, homeId, deviceId)
    }

    fun checkDeviceConfirmStatus(deviceId: String) = simpleEmit {
        repository.iFlyService.checkDeviceConfirmStatus(deviceId)
    }

    /**
     * roomId defaults to null and is forwarded as is, so a device can be bound to a home without
     * naming a room.
     */
    fun bindDeviceToHome(
        clientId: String,
        deviceId: String,
        homeId: String,
        roomId: String? = null
    ) = simpleEmit {
        repository.iFlyService.bindDeviceToHome(clientId, deviceId, homeId, roomId)
    }

    fun unbindDeviceToHome(
        clientId: String,
        deviceId: String,
        homeId: String,
    ) = simpleEmit {
        repository.iFlyService.unbindDeviceToHome(clientId, deviceId, homeId)
    }
}

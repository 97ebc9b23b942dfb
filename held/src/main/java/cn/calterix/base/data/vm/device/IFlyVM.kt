package cn.calterix.base.data.vm.device

import cn.calterix.base.ui.SimpleVM

/**
 * Each method forwards its arguments unchanged to the IFly service inside simpleEmit; this class
 * adds no checks.
 */
class IFlyVM : SimpleVM() {
    fun getToken() = simpleEmit {
        repository.getIFlyService().getToken()
    }

    fun getSDKCustomToken(homeId: String) = simpleEmit {
        repository.getIFlyService().getSDKCustomToken(homeId)
    }

    fun getDeviceCode(deviceId: String) = simpleEmit {
        repository.getIFlyService().getDeviceCode(deviceId)
    }

    fun deviceConfirm(userCode: String, homeId: String, deviceId: String) = simpleEmit {
        repository.getIFlyService().deviceConfirm(userCode, homeId, deviceId)
    }

    fun checkDeviceConfirmStatus(deviceId: String) = simpleEmit {
        repository.getIFlyService().checkDeviceConfirmStatus(deviceId)
    }

    /**
     * roomId may be omitted and is then passed as null; unbinding takes no room.
     */
    fun bindDeviceToHome(
        clientId: String,
        deviceId: String,
        homeId: String,
        roomId: String? = null
    ) = simpleEmit {
        repository.getIFlyService().bindDeviceToHome(clientId, deviceId, homeId, roomId)
    }

    fun unbindDeviceToHome(
        clientId: String,
        deviceId: String,
        homeId: String,
    ) = simpleEmit {
        repository.getIFlyService().unbindDeviceToHome(clientId, deviceId, homeId)
    }
}

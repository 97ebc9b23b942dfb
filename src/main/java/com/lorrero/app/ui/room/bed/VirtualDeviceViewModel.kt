/*
 * Runs scene, fingerprint and nickname operations for one virtual device, handing each network
 * call to the inherited request helper. Every call reads its device, home and room ids from
 * virtualDevice, so that field has to be set before any method runs. While it is null, the ids are
 * sent as empty strings. Most calls go through the lazily built bedV3Service or AliRepository's
 * room service. Status changes and scene deletion instead post a map converted with toRequestBody
 * through HttpService.
 */
package com.lorrero.app.ui.room.bed

import cn.calterix.base.data.http.ServiceCreator
import cn.calterix.base.data.model.VirtualDevice
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.global.Const
import com.calterix.library.HttpService
import com.calterix.library.etx.commonMap
import com.calterix.library.etx.toRequestBody
import com.lorrero.app.ui.base.DeviceModel

class VirtualDeviceViewModel : DeviceModel() {
    var virtualDevice: VirtualDevice? = null
    /**
     * Built on first use, so ServiceCreator is not called until a scene list, fingerprint or
     * nickname call runs.
     */
    private val bedV3Service by lazy { ServiceCreator.create(BedV3Service::class.java) }
    var hashMap = hashMapOf<String, String>()

    /**
     * The { it } mapper passes the response on unchanged, and the same mapper is used by every
     * method except fingerprintList.
     */
    fun addScene(triggerTime: String, cycleTime: String, type: Int) = request(true, { it }) {
        AliRepository.roomService.addScene(
            virtualDevice?.deviceId ?: "",
            virtualDevice?.homeId ?: "",
            virtualDevice?.roomId ?: "",
            triggerTime,
            cycleTime,
            type
        )
    }

    fun editScene(triggerTime: String, cycleTime: String, sceneId: String, type: Int) =
        request(true, { it }) {
            AliRepository.roomService.editScene(
                virtualDevice?.deviceId ?: "",
                virtualDevice?.homeId ?: "",
                virtualDevice?.roomId ?: "",
                triggerTime,
                cycleTime,
                sceneId,
                type
            )
        }

    fun loadScenes() = request(true, { it }) {
        bedV3Service.loadList(
            virtualDevice?.deviceId ?: "",
            virtualDevice?.homeId ?: "",
            virtualDevice?.roomId ?: ""
        )
    }


    fun changeStatus(senceId: String) = request(true, { it }) {
        val ifttService = HttpService.instance()
        // Builds the body by hand from the tokens in Const.Token instead of starting from
        // commonMap, so both tokens are read at the moment of the call.
        ifttService.changeStatus(hashMapOf<String, Any>().apply {
            put("originCode", "calterixApp")
            put("accessToken", Const.Token.accessToken)
            put("token", Const.Token.loginToken)
            put("id", senceId)
        }.toRequestBody())
    }

    fun deleteScene(senceId: String) = request(true, { it }) {
        val ifttService = HttpService.instance()
        // Starts from commonMap() and adds only the scene id and the home id before conversion.
        ifttService.deleteScene(commonMap().apply {
            put("id", senceId)
            put("homeId", virtualDevice?.homeId ?: "")
        }.toRequestBody())
    }


    /**
     * Maps the response to its data field instead of passing the whole response on.
     */
    fun fingerprintList() = request(true, { it.data }) {
        bedV3Service.fingerprintList(virtualDevice?.deviceId ?: "")
    }


    fun addFingerprint() = request(true, { it }) {
        bedV3Service.addFingerprint(
            virtualDevice?.deviceId ?: "",
            virtualDevice?.homeId ?: ""
        )
    }

    fun deleteFingerprint(fingerprintId: String) = request(true, { it }) {
        bedV3Service.deleteingerprint(fingerprintId)
    }

    fun editNameFingerprint(fingerprintId: String, nikName: String) = request(true, { it }) {
        return@request bedV3Service.editNickName(fingerprintId, nikName)
    }

    /**
     * The only call here that passes false as request's first argument, and it sends only the
     * device id.
     */
    fun clearAllFingerprint() = request(false, { it }) {
        return@request bedV3Service.clearAllFingerprint(
            virtualDevice?.deviceId ?: ""
        )
    }

    fun reNikeName(nikeName: String) = request(true, { it }) {
        return@request bedV3Service.reNickName(
            virtualDevice?.deviceId ?: "",
            virtualDevice?.homeId ?: "",
            nikeName
        )
    }

}

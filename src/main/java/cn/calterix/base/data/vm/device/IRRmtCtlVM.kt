/*
 * Exposes the infrared remote-control service to the UI as observable results, and holds the
 * currently chosen commonly used device. Each method forwards its arguments to one
 * AliRepository.iRRmtCtlService call inside simpleEmit and returns the resulting LiveData of
 * Resource for the caller to observe. The current device lives in the companion object, so every
 * instance of this view model reads and writes the same holder.
 */
package cn.calterix.base.data.vm.device

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.irrc.AirConStatusBean
import cn.calterix.base.data.model.irrc.Brand
import cn.calterix.base.data.model.irrc.DeviceType
import cn.calterix.base.data.model.irrc.KeyListBean
import cn.calterix.base.data.model.irrc.RmtCtlBean
import cn.calterix.base.data.model.irrc.RmtCtlBrand
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.data.src.Resource
import cn.calterix.base.ui.SimpleVM

class IRRmtCtlVM : SimpleVM() {

    companion object {
        /**
         * Shared by all instances and kept for as long as the class is loaded, so a device set on
         * one screen is seen by the others; it stays null until currentDevice is first called.
         */
        private var device: MutableLiveData<CommonlyUsedDevice>? = null
    }

    /**
     * Creates an empty holder on the first call and returns that same holder afterwards, so
     * observers attached before a value is posted still receive it.
     */
    fun currentDevice(): MutableLiveData<CommonlyUsedDevice> {
        if (device == null) {
            device = MutableLiveData()
        }
        return device as MutableLiveData<CommonlyUsedDevice>
    }

    fun getDeviceTypes(
        token: String,
        accessToken: String
    ): LiveData<out Resource<List<DeviceType>>> = simpleEmit {
        // Every call here passes the same "calterixApp" literal, so changing it means updating each
        // method.
        AliRepository.iRRmtCtlService.getDeviceTypes("calterixApp", token, accessToken)
    }

    fun getBrandList(
        deviceId: String,
        deviceTypeId: Int,
        token: String,
        accessToken: String
    ): LiveData<out Resource<List<Brand>>> = simpleEmit {
        AliRepository.iRRmtCtlService.getBrandList("calterixApp", deviceId, deviceTypeId, token, accessToken)
    }

    /**
     * Takes the brandId on top of the device type used by getBrandList, so the model lookup is
     * narrowed by both.
     */
    fun getModelList(
        deviceId: String,
        deviceTypeId: Int,
        brandId: Int,
        token: String,
        accessToken: String
    ): LiveData<out Resource<List<RmtCtlBrand>>> = simpleEmit {
        AliRepository.iRRmtCtlService.getModelList("calterixApp", deviceId, deviceTypeId, brandId, token, accessToken)
    }

    fun getKeyList(
        deviceId: String,
        modelId: String,
        token: String,
        accessToken: String
    ): LiveData<out Resource<KeyListBean>> = simpleEmit {
        AliRepository.iRRmtCtlService.getKeyList("calterixApp", deviceId, modelId, token, accessToken)
    }

    /**
     * The nullable id is handed to the service unchanged, so callers may press a key with or
     * without it.
     */
    fun pressButton(
        deviceId: String,
        modelId: String,
        deviceTypeId: Int,
        keyIndex: Int,
        token: String,
        accessToken: String,
        id: String?
    ): LiveData<out Resource<Any?>> = simpleEmit {
        AliRepository.iRRmtCtlService.pressButton("calterixApp", deviceId, modelId, deviceTypeId, keyIndex, token, accessToken, id)
    }

    fun getAirStatus(
        deviceId: String,
        modelId: String,
        token: String,
        accessToken: String
    ): LiveData<out Resource<AirConStatusBean>> = simpleEmit {
        AliRepository.iRRmtCtlService.getAirStatus("calterixApp", deviceId, modelId, token, accessToken)
    }

    fun deleteIRRmtCtlById(
        id: String,
        token: String,
        accessToken: String
    ): LiveData<out Resource<Any?>> = simpleEmit {
        // Unlike the other calls, the remote control id comes before "calterixApp" here; keep this
        // argument order when editing.
        AliRepository.iRRmtCtlService.deleteIRRmtCtlById(id, "calterixApp", token, accessToken)
    }

    fun findVoListBySo(
        equalDeviceId: String,
        token: String,
        accessToken: String
    ): LiveData<out Resource<List<RmtCtlBean>>> = simpleEmit {
        AliRepository.iRRmtCtlService.findVoListBySo("calterixApp", equalDeviceId, token, accessToken)
    }

    /**
     * Takes no value for the service's sixth argument, so every remote control added here is sent
     * with null in that position.
     */
    fun addIRRmtCtl(
        deviceId: String,
        name: String,
        modelId: String,
        deviceTypeId: Int,
        token: String,
        accessToken: String
    ): LiveData<out Resource<RmtCtlBean>> = simpleEmit {
        AliRepository.iRRmtCtlService.addIRRmtCtl("calterixApp", deviceId, name, modelId, deviceTypeId, null, token, accessToken)
    }

    /**
     * Only the name and model can change here; deviceId and deviceTypeId are not passed, so they
     * stay as they were set by addIRRmtCtl.
     */
    fun editIRRmtCtl(
        id: String,
        name: String,
        modelId: String,
        token: String,
        accessToken: String
    ): LiveData<out Resource<Any?>> = simpleEmit {
        AliRepository.iRRmtCtlService.editIRRmtCtl("calterixApp", id, name, modelId, token, accessToken)
    }

    /**
     * Returns the same item type as getModelList, but filters by the infraName text instead of by
     * brand.
     */
    fun searchInfra(
        deviceId: String,
        deviceTypeId: Int,
        infraName: String,
        token: String,
        accessToken: String
    ): LiveData<out Resource<List<RmtCtlBrand>>> = simpleEmit {
        AliRepository.iRRmtCtlService.searchInfra("calterixApp", deviceId, deviceTypeId, infraName, token, accessToken)
    }


}

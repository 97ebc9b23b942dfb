/*
 * Gives screens one place to make device-related backend requests: details, attributes, services,
 * scenes, rooms, timers, urgent contacts, fingerprints, faults and electricity. Every public
 * method passes a lambda to simpleEmit, inherited from SimpleVM, and returns the resulting
 * LiveData<out Resource<T>>. Each lambda makes one request call, either to a package-level helper
 * or to a method on repository.deviceService. DevVm declares no fields, so its methods share no
 * state of their own and need no call order. All the attribute writers end in
 * repository.deviceService.setDeviceAttr and differ only in how the items string is built.
 */
package cn.calterix.base.data.vm.device

import androidx.lifecycle.LiveData

import cn.calterix.base.data.model.BoxProperties
import cn.calterix.base.data.model.CommonUseParam
import cn.calterix.base.data.model.DeviceServiceInfo
import cn.calterix.base.data.model.ElectricData
import cn.calterix.base.data.model.ElectricTree
import cn.calterix.base.data.model.ElectricVo
import cn.calterix.base.data.model.FaultBean
import cn.calterix.base.data.model.PowerStatistical
import cn.calterix.base.data.model.UserDeviceService
import cn.calterix.base.data.model.VirtualDeviceInfo
import cn.calterix.base.data.model.airControl.CabinetOptionConfig
import cn.calterix.base.data.model.airControl.ScenDetail
import cn.calterix.base.data.model.bed.Fingerprint
import cn.calterix.base.data.model.bed.Page
import cn.calterix.base.data.model.bed.SceneData
import cn.calterix.base.data.model.bed.TimeMode
import cn.calterix.base.data.model.entrydoor.SetNameBean
import cn.calterix.base.data.model.room.AddRmBean
import cn.calterix.base.data.model.room.AddUrgentContBean
import cn.calterix.base.data.model.room.ChangeDevBean
import cn.calterix.base.data.model.room.DataTypeBean
import cn.calterix.base.data.model.room.DelUrgentContBean
import cn.calterix.base.data.model.room.DevLogBean
import cn.calterix.base.data.model.room.DevUserListBean
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.model.room.DeviceDetailBean
import cn.calterix.base.data.model.room.EditDevBean
import cn.calterix.base.data.model.room.FamilyMenList
import cn.calterix.base.data.model.room.InvokeServiceBean
import cn.calterix.base.data.model.room.LsNameBean
import cn.calterix.base.data.model.room.PresetParam
import cn.calterix.base.data.model.room.EditPresetParam
import cn.calterix.base.data.model.room.SceneEnableBean
import cn.calterix.base.data.model.room.SetFpNameBean
import cn.calterix.base.data.model.room.SetTimeBean
import cn.calterix.base.data.model.room.TabDataBean
import cn.calterix.base.data.model.room.UcListParam
import cn.calterix.base.data.model.room.UrgentContDetailBean
import cn.calterix.base.data.model.room.WuhengBean
import cn.calterix.base.data.model.scene.SceneDetailBean
import cn.calterix.base.data.model.wrap.ListInfo
import cn.calterix.base.data.src.Resource
import cn.calterix.base.data.vm.device.addFingerprint as addFingerprintRequest
import cn.calterix.base.data.vm.device.addRm as addRmRequest
import cn.calterix.base.data.vm.device.addScene as addSceneRequest
import cn.calterix.base.data.vm.device.addUc as addUcRequest
import cn.calterix.base.data.vm.device.addUcs as addUcsRequest
import cn.calterix.base.data.vm.device.addWarmSubscribe as addWarmSubscribeRequest
import cn.calterix.base.data.vm.device.batteryPercentStatistical as batteryPercentStatisticalRequest
import cn.calterix.base.data.vm.device.changeFpName as changeFpNameRequest
import cn.calterix.base.data.vm.device.changeName as changeNameRequest
import cn.calterix.base.data.vm.device.changeSceneStatus as changeSceneStatusRequest
import cn.calterix.base.data.vm.device.clearAllFingerprint as clearAllFingerprintRequest
import cn.calterix.base.data.vm.device.delUc as delUcRequest
import cn.calterix.base.data.vm.device.deleteFingerprint as deleteFingerprintRequest
import cn.calterix.base.data.vm.device.deleteScene as deleteSceneRequest
import cn.calterix.base.data.vm.device.editCommonUseDevice as editCommonUseDeviceRequest
import cn.calterix.base.data.vm.device.editNickname as editNicknameRequest
import cn.calterix.base.data.vm.device.editScene as editSceneRequest
import cn.calterix.base.data.vm.device.editTime as editTimeRequest
import cn.calterix.base.data.vm.device.electricTree as electricTreeRequest
import cn.calterix.base.data.vm.device.fingerprintDetail as fingerprintDetailRequest
import cn.calterix.base.data.vm.device.fingerprintList as fingerprintListRequest
import cn.calterix.base.data.vm.device.getAllElectricInfoById as getAllElectricInfoByIdRequest
import cn.calterix.base.data.vm.device.getAttrInfo as getAttrInfoRequest
import cn.calterix.base.data.vm.device.getContDetail as getContDetailRequest
import cn.calterix.base.data.vm.device.getDevLog as getDevLogRequest
import cn.calterix.base.data.vm.device.getVirtualDeviceInfo as getVirtualDeviceInfoRequest
import cn.calterix.base.data.vm.device.historyElectric as historyElectricRequest
import cn.calterix.base.data.vm.device.invokeService as invokeServiceRequest
import cn.calterix.base.data.vm.device.loadList as loadListRequest
import cn.calterix.base.data.vm.device.queryDeviceAttr as queryDeviceAttrRequest
import cn.calterix.base.data.vm.device.queryDeviceDetail as queryDeviceDetailRequest
import cn.calterix.base.data.vm.device.queryTabData as queryTabDataRequest
import cn.calterix.base.data.vm.device.queryTypeData as queryTypeDataRequest
import cn.calterix.base.data.vm.device.reNickName as reNickNameRequest
import cn.calterix.base.data.vm.device.setAttrNickname as setAttrNicknameRequest
import cn.calterix.base.data.vm.device.setSceneState as setSceneStateRequest
import cn.calterix.base.data.vm.device.setTime as setTimeRequest
import cn.calterix.base.data.vm.device.switchStopSnore as switchStopSnoreRequest
import cn.calterix.base.data.vm.device.updateWarmSubscribe as updateWarmSubscribeRequest
import cn.calterix.base.ext.toJson
import cn.calterix.base.ui.SimpleVM

import com.blankj.utilcode.util.BusUtils

import kotlinx.coroutines.delay

/**
 * 设备相关
 */
open class DevVm : SimpleVM() {

    /**
     * The helper is imported as queryDeviceDetailRequest because it has the same name as this
     * member. Every *Request call in the class is aliased for the same reason, so the call cannot
     * bind back to the enclosing method. Helpers such as deviceSceneDetail, userListById or lsName
     * share no name with a member and are called unaliased.
     */
    fun queryDeviceDetail(id: String): LiveData<out Resource<DeviceDetailBean>> = simpleEmit {
        queryDeviceDetailRequest(id)
    }

    /**
     * This is one of two getSceneDetail overloads. This one takes a single id and yields
     * SceneDetailBean. The two-argument overload further down yields ScenDetail, and overload
     * resolution picks between them by argument count.
     */
    fun getSceneDetail(id: String): LiveData<out Resource<SceneDetailBean>> = simpleEmit {
        deviceSceneDetail(id)
    }

    fun getUserListById(devId: String): LiveData<out Resource<DevUserListBean>> = simpleEmit {
        userListById(devId)
    }

    fun getContDetail(contId: String): LiveData<out Resource<UrgentContDetailBean>> = simpleEmit {
        getContDetailRequest(contId)
    }

    fun changeFpName(id: String, name: String): LiveData<out Resource<SetFpNameBean>> = simpleEmit {
        changeFpNameRequest(id, name)
    }

    /**
     * The four strings are forwarded unchanged and in this order. Nothing here checks for empty
     * values, so any validation must happen before the call.
     */
    fun addRm(
        homeId: String,
        roomType: String,
        floor: String,
        name: String
    ): LiveData<out Resource<AddRmBean>> = simpleEmit {
        addRmRequest(homeId, roomType, floor, name)
    }

    /**
     * Calling queryTypeData() with no argument sends the code "roomType". Any other code string is
     * passed through unchanged.
     */
    fun queryTypeData(code: String = "roomType"): LiveData<out Resource<DataTypeBean>> = simpleEmit {
        queryTypeDataRequest(code)
    }

    fun getFamilyMemList(
        equalId: String,
        equalHomeId: String
    ): LiveData<out Resource<FamilyMenList>> = simpleEmit {
        familyMemList(equalId, equalHomeId)
    }

    /**
     * This is the only wrapper that passes true to simpleEmit; every other method calls it without
     * a value argument. Whatever that flag controls therefore applies to attribute queries alone.
     */
    fun queryDeviceAttr(
        id: String,
    ): LiveData<out Resource<DeviceAttrBean>> = simpleEmit(true) {
        queryDeviceAttrRequest(id)
    }


    /**
     * The OP value is serialized with its runtime type intact, as in the Any overload below.
     */
    fun setDeviceAttr(
        productKey: String,
        deviceName: String,
        attrKey: String, o: BaseDeviceVm.OP
    ): LiveData<out Resource<ChangeDevBean>> = simpleEmit {
        // Pairs attrKey with o.value and encodes the pair with toJson, the same step the String
        // and Any overloads apply to their value argument.
        repository.deviceService.setDeviceAttr(
            productKey,
            deviceName,
            (attrKey to o.value).toJson()
        )
    }

    /**
     * A String argument binds to this deprecated variant rather than the Any one, because String
     * is the more specific type. So setDeviceAttr(pk, dn, "power", "1") lands here with a
     * deprecation warning, while setDeviceAttr(pk, dn, "power", 1) goes to the Any overload.
     * Passing a non-String, or a value statically typed as Any, selects the other overload.
     */
    @Deprecated("阿里云对value有格式要求，通用string会导致指令下发不执行，但显示操作成功")
    fun setDeviceAttr(
        productKey: String,
        deviceName: String,
        attrKey: String,
        value: String
    ): LiveData<out Resource<ChangeDevBean>> {
        return simpleEmit {
            // The pair is encoded before the repository call, so the service receives the string
            // produced by toJson rather than the raw pair.
            val items = (attrKey to value).toJson()
            repository.deviceService.setDeviceAttr(productKey, deviceName, items)
        }
    }

    fun setDeviceAttr(
        productKey: String,
        deviceName: String,
        attrKey: String,
        value: Any
    ): LiveData<out Resource<ChangeDevBean>> = simpleEmit {
        // The object handed to toJson is the caller's value itself, so an Int stays an Int rather
        // than becoming "1" before encoding.
        repository.deviceService.setDeviceAttr(
            productKey,
            deviceName,
            (attrKey to value).toJson()
        )
    }

    fun setDeviceAttrs(
        productKey: String,
        deviceName: String,
        items: String
    ): LiveData<out Resource<ChangeDevBean>> = simpleEmit {
        // The items string must already be encoded by the caller. It reaches the same repository
        // endpoint as the single-attribute overloads with no encoding step here, so whatever the
        // caller built, one key or several, is sent as is.
        repository.deviceService.setDeviceAttr(productKey, deviceName, items)
    }

    fun callDeviceService(
        productKey: String,
        deviceName: String,
        serviceIdentifier: String,
        serviceParams: Any
    ): LiveData<out Resource<InvokeServiceBean>> = simpleEmit {
        // Unlike invokeService, which takes args as a ready string, this variant first encodes
        // serviceParams with toJson. Pass the parameter object here, not a string built for
        // invokeService.
        val args = serviceParams.toJson()
        invokeServiceRequest(
            productKey,
            deviceName,
            serviceIdentifier,
            args
        )
    }

    fun changeDevState(
        pKey: String,
        dName: String,
        item: String
    ): LiveData<out Resource<ChangeDevBean>> = simpleEmit {
        // This makes the same repository call as setDeviceAttrs under different parameter names:
        // item is forwarded untouched.
        repository.deviceService.setDeviceAttr(pKey, dName, item)
    }

    // 设备操作，延时刷新
    private suspend fun delayRefreshPost() {
        // The 2000 ms wait comes before the bus post, so subscribers to event_app_tagDelayRefresh
        // hear about it two seconds after the call. Being suspend, this must run inside a
        // coroutine, and delay suspends the caller rather than blocking the thread.
        delay(2000)
        BusUtils.post("event_app_tagDelayRefresh")
    }

    /**
     * setTime and editTime differ only in the parameter type they accept and the helper they call;
     * both yield SetTimeBean.
     */
    fun setTime(presetParam: PresetParam): LiveData<out Resource<SetTimeBean>> = simpleEmit {
        setTimeRequest(presetParam)
    }

    fun editTime(presetParam: EditPresetParam): LiveData<out Resource<SetTimeBean>> = simpleEmit {
        editTimeRequest(presetParam)
    }

    fun delUc(id: String): LiveData<out Resource<DelUrgentContBean>> = simpleEmit {
        delUcRequest(id)
    }

    /**
     * The whole UcListParam goes out in one request, whereas addUc below sends a single contact's
     * fields as separate strings.
     */
    fun addUcs(param: UcListParam): LiveData<out Resource<AddUrgentContBean>> = simpleEmit {
        addUcsRequest(param)
    }

    fun addUc(
        deviceId: String,
        homeId: String,
        incidentId: String,
        name: String,
        mobile: String
    ): LiveData<out Resource<AddUrgentContBean>> {
        return simpleEmit {
            // The five strings are forwarded positionally in the order declared above, so
            // reordering the parameters changes what the helper receives.
            addUcRequest(deviceId, homeId, incidentId, name, mobile)
        }
    }

    fun invokeService(
        productKey: String,
        deviceName: String,
        identifier: String,
        args: String
    ): LiveData<out Resource<InvokeServiceBean>> = simpleEmit {
        // args is forwarded unchanged. Callers holding a parameter object rather than a string
        // should use callDeviceService, which encodes it first.
        invokeServiceRequest(productKey, deviceName, identifier, args)
    }

    fun setSceneState(
        sceneId: String,
        homeId: String
    ): LiveData<out Resource<SceneEnableBean>> = simpleEmit {
        // Only sceneId and homeId are sent. changeSceneStatus below toggles by id alone.
        setSceneStateRequest(sceneId, homeId)
    }

    fun changeName(
        id: String,
        homeId: String,
        name: String
    ): LiveData<out Resource<SetNameBean>> = simpleEmit {
        changeNameRequest(id, homeId, name)
    }

    fun queryTabData(equalDeviceId: String): LiveData<out Resource<TabDataBean>> = simpleEmit {
        queryTabDataRequest(equalDeviceId)
    }

    fun getLsName(equalDeviceId: String, equalHomeId: String): LiveData<out Resource<LsNameBean>> {
        return simpleEmit {
            // lsName needs no alias because no member here is called lsName; this method is
            // getLsName.
            lsName(equalDeviceId, equalHomeId)
        }
    }

    fun getDevLog(id: String,
                  roomId: String,
                  homeId: String): LiveData<out Resource<DevLogBean>> = simpleEmit {
        // The three ids are forwarded in the order id, roomId, homeId.
        getDevLogRequest(id, roomId, homeId)
    }

    /**
     * 编辑(添加)/取消常用设备
     * @param param CommonUseParam
     */
    fun editCommonUseDevice(
        param: CommonUseParam
    ): LiveData<out Resource<SetTimeBean>> = simpleEmit {
        // The result type is SetTimeBean, the same one setTime and editTime use.
        editCommonUseDeviceRequest(param)
    }

    /**
     * @Description  获取产品属性和可选值
     */
    fun getAttrInfo(productKey: String, deviceName: String, attrKey: String): LiveData<out Resource<BoxProperties>> =
        simpleEmit {
            // Arguments reach getAttrInfoRequest as deviceName, productKey, attrKey, with the
            // first two in the reverse of this method's parameter order. Any change to either
            // signature must keep the two matched.
            getAttrInfoRequest(deviceName, productKey, attrKey)
        }

    /**
     * @Description  修改属性昵称
     */
    fun setAttrNickname(id: String, nickname: String): LiveData<out Resource<*>> {
        return simpleEmit<Any?> {
            // The explicit <Any?> type argument fixes the payload type of the Resource. The
            // declared Resource<*> return then hides it, so callers get an untyped payload.
            setAttrNicknameRequest(id, nickname)
        }
    }

    /**
     * @Description  获取产品绑定的service列表
     */
    fun getProductServiceList(productKey: String): LiveData<out Resource<List<DeviceServiceInfo>>> {
        return simpleEmit {
            productServiceList(productKey)
        }
    }

    fun getUserDeviceServiceList(
        deviceId: String,
        serviceId: String,
        homeId: String,
        identifier: String,
    ): LiveData<out Resource<ListInfo<UserDeviceService>>> {
        return simpleEmit {
            // All four identifiers are forwarded in order, and the result arrives wrapped in
            // ListInfo rather than as a bare List.
            userDeviceServiceList(deviceId, serviceId, homeId, identifier)
        }
    }

    //健康助眠-开关停止打鼾
    fun switchStopSnore(productKey: String, deviceName: String, b: Boolean? = false): LiveData<out Resource<Any?>> =
        simpleEmit {
            // b is nullable and defaults to false, so switchStopSnore(pk, dn) sends false. An
            // explicit null is forwarded as null, because Kotlin applies the default only when the
            // argument is omitted.
            switchStopSnoreRequest(productKey, deviceName, b)
        }

    /**
     * 根据设备类型和故障码获取故障描述
     */
    fun faultInfo(equalProductName: String, equalIdentifier: String, matchValue: String):LiveData<out Resource<FaultBean>>{
        return simpleEmit {
            // Returns a single FaultBean, whereas faultInfoList and getFaultCodeDesc return
            // ArrayList<FaultBean>.
            repository.deviceService.faultInfo(equalProductName,equalIdentifier,matchValue)
        }
    }

    /**
     * 获取设备故障信息
     */
    fun faultInfoList(deviceId: String):LiveData<out Resource<ArrayList<FaultBean>>>{
        return simpleEmit {
            repository.deviceService.faultInfoList(deviceId)
        }
    }

    /**
     * 获取悟恒设置
     */
    fun getWuheng(deviceId: String): LiveData<out Resource<WuhengBean>> {
        return simpleEmit {
            // This read has two matching writers further down: setWuHengAttrValue for one setting
            // and setWuHengSwitch for the switch.
            repository.deviceService.getWuheng(deviceId)
        }
    }

    /**
     * 获取物理设备属性
     */
    fun getVirtualDeviceInfo(deviceId: String): LiveData<out Resource<VirtualDeviceInfo>> {
        return simpleEmit {
            getVirtualDeviceInfoRequest(deviceId)
        }
    }
    /**
     * 更新悟恒属性
     */
    fun setWuHengAttrValue(
        deviceId: String,
        type: String,
        value: String
    ): LiveData<out Resource<Any?>> {
        return simpleEmit {
            // type and value are plain strings forwarded without conversion, so formatting a
            // numeric setting is up to the caller.
            repository.deviceService.setWuHengAttrValue(deviceId,type,value)
        }
    }

    /**
     * 悟恒开关自动切换
     */
    fun setWuHengSwitch(deviceId: String,sw: String): LiveData<out Resource<Any?>> {
        return simpleEmit {
            // sw is a String, not a Boolean, so whatever on/off text the caller supplies is sent
            // as is.
            repository.deviceService.setWuHengSwitch(deviceId,sw)
        }
    }

    /**
     * 根据Id编辑启用/停用情景
     */
    fun changeSceneStatus(
        id: String
    ): LiveData<out Resource<Any?>> {
        return simpleEmit {
            // Only the scene id is sent. Unlike setSceneState, no homeId is involved.
            changeSceneStatusRequest(id)
        }
    }

    fun getSceneDetail(
        deviceId: String,
        serviceIdentifier: String
    ): LiveData<out Resource<ScenDetail>>{
        return simpleEmit {
            // deviceSceneDetailByService needs no alias. Passing two strings selects this
            // overload, and passing one selects the SceneDetailBean version.
            deviceSceneDetailByService(deviceId,serviceIdentifier)
        }
    }

    fun addWarmSubscribe(
        deviceId: String,
        homeId: String,
        roomId: String,
        triggerTime: String,
        cycleTime: String
    ): LiveData<out Resource<Any?>> {
        return simpleEmit {
            // Five strings are forwarded positionally. updateWarmSubscribe below takes the same
            // fields with sceneId inserted in second position.
            addWarmSubscribeRequest(deviceId,homeId,roomId,triggerTime,cycleTime)
        }
    }

    fun updateWarmSubscribe(
        deviceId: String,
        sceneId: String,
        homeId: String,
        roomId: String,
        triggerTime: String,
        cycleTime: String
    ): LiveData<out Resource<Any?>> {

        return simpleEmit {
            // sceneId sits between deviceId and homeId here, unlike in addWarmSubscribe, so mixing
            // up the two call shapes shifts every later argument.
            updateWarmSubscribeRequest(deviceId,sceneId,homeId,roomId,triggerTime,cycleTime)
        }
    }

    /**
     * 获取意个柜体选项
     */
    fun getYgCabinetOption(deviceId: String): LiveData<out Resource<CabinetOptionConfig>>{
        return simpleEmit {
            repository.deviceService.getYgCabinetOption(deviceId)
        }
    }

    fun getFaultCodeDesc(productName:String,codeList:Array<String>): LiveData<out Resource<ArrayList<FaultBean>>> {
        return simpleEmit {
            // codeList is passed as the array itself. An empty array is forwarded with no local
            // check.
            repository.deviceService.getFaultCodeDesc(productName,codeList)
        }
    }
    fun loadList(deviceId: String, homeId: String, roomId: String): LiveData<out Resource<Page<SceneData>>>{
        return simpleEmit {
            // The result is a Page of SceneData rather than a plain list.
            loadListRequest(deviceId,homeId,roomId)
        }
    }


    fun deleteScene(sceneId: String, homeId: String): LiveData<out Resource<*>>{
        return simpleEmit {
            // No type argument is given, so the payload type is inferred from deleteSceneRequest
            // and then hidden behind Resource<*>.
            deleteSceneRequest(sceneId,homeId)
        }
    }

    fun getTime(devId:String):LiveData<out Resource<TimeMode>>{
        return simpleEmit {
            // The time helper needs no alias because this member is named getTime.
            time(devId)
        }
    }

    fun fingerprintList(deviceId: String):LiveData<out Resource<List<Fingerprint>>>{
        return simpleEmit {
            // Fingerprint calls take two kinds of key. The list, add and clear-all calls take
            // deviceId, while the detail, nickname and delete calls take a per-fingerprint id.
            fingerprintListRequest(deviceId)
        }
    }

    fun fingerprintDetail(fingerprintDetail:String):LiveData<out Resource<Fingerprint>>{
        return simpleEmit {
            fingerprintDetailRequest(fingerprintDetail)
        }
    }

    fun addFingerprint(deviceId:String,homeId:String):LiveData<out Resource<Fingerprint>>{
        return simpleEmit {
            // Adding yields a Fingerprint object, the same type fingerprintDetail returns.
            addFingerprintRequest(deviceId,homeId)
        }
    }
    fun editNickname(deviceFingerprintId:String,nickname:String):LiveData<out Resource<Any?>>{
        return simpleEmit {
            editNicknameRequest(deviceFingerprintId,nickname)
        }
    }
    fun deleteFingerprint(deviceFingerprintId:String):LiveData<out Resource<Any?>>{
        return simpleEmit {
            deleteFingerprintRequest(deviceFingerprintId)
        }
    }
    fun clearAllFingerprint(deviceId:String):LiveData<out Resource<Any?>>{
        return simpleEmit {
            // One request covers every fingerprint of the device, unlike deleteFingerprint, which
            // targets a single entry.
            clearAllFingerprintRequest(deviceId)
        }
    }

    fun reNickName(deviceId:String,homeId:String,name:String):LiveData<out Resource<EditDevBean>>{
        return simpleEmit {
            // This renames by deviceId and homeId and yields EditDevBean, while changeName takes
            // id, homeId and name and yields SetNameBean.
            reNickNameRequest(deviceId,homeId,name)
        }
    }
    fun addScene(deviceId: String, homeId: String, roomId: String, triggerTime: String, cycleTime: String, type: Int):LiveData<out Resource<Any>>{
        return simpleEmit {
            // type is the only Int argument. The declared payload is non-null Any, whereas
            // editScene allows Any?.
            addSceneRequest(deviceId,homeId,roomId,triggerTime,cycleTime,type)
        }
    }
    fun editScene(deviceId: String, homeId: String, roomId: String, triggerTime: String, cycleTime: String, sceneId:String, type: Int):LiveData<out Resource<Any?>>{
        return simpleEmit {
            // sceneId comes sixth, after cycleTime and before type, which differs from
            // updateWarmSubscribe, where sceneId is second.
            editSceneRequest(deviceId,homeId,roomId,triggerTime,cycleTime,sceneId,type)
        }
    }

    fun getDeviceAttrAirLevel(deviceId:String):LiveData<out Resource<List<DeviceAttrBeanItem>>>{
        return simpleEmit {
            // This is read straight from repository.deviceService and returns a List of
            // DeviceAttrBeanItem rather than the DeviceAttrBean wrapper that queryDeviceAttr
            // yields.
            repository.deviceService.getDeviceAttrAirLevel(deviceId)
        }
    }

    fun getAllElectricInfoById(deviceId: String):LiveData<out Resource<ElectricVo>>{
        return simpleEmit {
            // Returns one ElectricVo for the device. historyElectric and electricTree below go
            // into circuit history and structure.
            getAllElectricInfoByIdRequest(deviceId)
        }
    }

    fun batteryPercentStatistical(deviceId: String, dateType: String, date: String):LiveData<out Resource<List<PowerStatistical>>>{
        return simpleEmit {
            // dateType and date are strings forwarded unchanged. historyElectric takes the same
            // pair plus circuitId in second position.
            batteryPercentStatisticalRequest(deviceId,dateType,date)
        }
    }
    fun historyElectric(deviceId: String,circuitId:String, dateType: String, date: String):LiveData<out Resource<ElectricData>>{
        return simpleEmit {
            historyElectricRequest(deviceId,circuitId,dateType,date)
        }
    }

    fun electricTree(deviceId: String):LiveData<out Resource<ElectricTree>>{
        return simpleEmit {
            // Only deviceId is sent, and the ElectricTree result comes back as the helper returns
            // it.
            electricTreeRequest(deviceId)
        }
    }
}

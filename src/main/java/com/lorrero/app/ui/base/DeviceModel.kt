package com.lorrero.app.ui.base

import androidx.lifecycle.LiveData
import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.VirtualDeviceInfo
import cn.calterix.base.data.model.room.AddDevBean
import cn.calterix.base.data.model.room.ChangeDevBean
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceDetailBean
import cn.calterix.base.data.model.room.InvokeServiceBean
import cn.calterix.base.data.model.room.RoomListBeanItem
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.ext.BasicViewModel
import cn.calterix.base.ext.dataRequest
import cn.calterix.base.ext.msgRequest

/**
 * productKey and deviceName are read as defaults by the property and service calls below, so set
 * them before calling those methods without explicit arguments.
 */
open class DeviceModel : BasicViewModel() {
    var productKey: String = ""
    var deviceName: String = ""

    /**
     * 获取设备属性
     * @param id 设备Id
     */
    fun queryDeviceDetail(
        id: String,
        change: (Response<DeviceDetailBean>) -> String,
    ): LiveData<String> {
        // The change callback turns the raw Response into the value the LiveData emits; here that
        // value is a String.
        return request(change = change) { AliRepository.roomService.getDeviceDetail(id) }
    }

    /**
     * 获取子设备属性
     * @param id 设备Id
     */
    fun queryVirtualDeviceDetail(
        id: String,
        change: (Response<VirtualDeviceInfo> ) -> Response<VirtualDeviceInfo>
    ): LiveData<Response< VirtualDeviceInfo>> {
        return request(change = change) {
            AliRepository.roomService.getVirtualDeviceInfo(
                id
            )
        }
    }

    /**
     * 获取房间列表
     * @param id 设备Id
     * @param floor 楼层
     */
    fun queryRoomList(
        id: String, floor: String,
        change: (Response<List<RoomListBeanItem>>) -> List<String>
    ): LiveData<List<String>> {
        return request(change = change) {
            AliRepository.roomService.getRoomList(
                id,
                floor
            )
        }
    }

    /**
     * 添加子设备到房间
     * @param deviceId String 子设备id
     * @param roomId String 房间id
     * @param homeId String 家庭id
     * @return LiveData<Response<AddDevBean>>
     */
    fun addRmDev(
        deviceId: String,
        roomId: String,
        homeId: String,
        change: (Response<AddDevBean>) -> Response<AddDevBean> = { it }
    ): LiveData<Response<AddDevBean>> {
        // With the default change, the Response is emitted unchanged.
        return request(change = change) { AliRepository.roomService.addRmDev(deviceId, roomId, homeId)}
    }

    /**
     * 查询设备属性
     * @param id String 设备id
     * @return LiveData<HashMap<String, String>>
     */
    fun queryDeviceAttr(
         id: String,
        change: (Response<DeviceAttrBean>) -> HashMap<String,String>
    ): LiveData<HashMap<String, String>> {
        return request(change = change) { AliRepository.roomService.getDeviceAttr(id)}
    }

     /**
      * setDeviceProperty, doDeviceProperty and changeDevice send the same changeDevice request and
      * differ only in what the LiveData carries: a String here, the whole Response, or only the
      * ChangeDevBean.
      */
     fun setDeviceProperty(
        productKey: String = this.productKey, deviceName: String = this.deviceName,
        items: String
    ): LiveData<String> {
        return msgRequest  { AliRepository.roomService.changeDevice(productKey, deviceName, items)  }
    }

    /**
     * 修改设备属性  带 Response<ChangeDevBean> 数据
     * @param productKey String
     * @param deviceName String
     * @param items String
     * @return LiveData<Response<ChangeDevBean>>
     */
    fun doDeviceProperty(
        productKey: String = this.productKey, deviceName: String = this.deviceName,
        items: String,
    ): LiveData<Response<ChangeDevBean>> {
        return request(change = { it }) { AliRepository.roomService.changeDevice(productKey,deviceName, items) }
    }

    /**
     * 调用设备服务  只带Msg数据
     * @param productKey String
     * @param deviceName String
     * @param identifier String 服务标识符
     * @param args String
     * @return LiveData<String>
     */
    fun invokeService(
        productKey: String = this.productKey, deviceName: String = this.deviceName,
        identifier: String,
        args: String
    ): LiveData<String> {
        return msgRequest { AliRepository.roomService.invokeService(productKey, deviceName, identifier, args) }
    }

    /**
     * 修改设备属性  只返回Data数据
     * @param productKey String
     * @param deviceName String
     * @param items String
     * @return LiveData<ChangeDevBean>
     */
    fun changeDevice(
        productKey: String = this.productKey, deviceName: String = this.deviceName,
        items: String
    ): LiveData<ChangeDevBean> {
        return dataRequest { AliRepository.roomService.changeDevice(productKey,  deviceName, items) }
    }


    /**
     * changeService, invokeService and doService send the same invokeService request; this one
     * emits only the InvokeServiceBean.
     */
    fun changeService(
        productKey: String = this.productKey, deviceName: String = this.deviceName,
        identifier: String, args: String,
    ): LiveData<InvokeServiceBean> {
        return dataRequest { AliRepository.roomService.invokeService(productKey, deviceName, identifier, args) }
    }

    /**
     * 调用设备服务
     * @param productKey String
     * @param deviceName String
     * @param identifier String 服务标识符
     * @param args String
     * @param isDialog Boolean
     * @return LiveData<Response<InvokeServiceBean>>
     */
    fun doService(
        productKey: String = this.productKey, deviceName: String = this.deviceName,
        identifier: String,
        args: String,
        isDialog: Boolean = true,
    ): LiveData<Response<InvokeServiceBean>> {
        // isDialog is the first positional argument of request; the other methods here leave it
        // unset.
        return request(isDialog, { it }) { AliRepository.roomService.invokeService(productKey,  deviceName, identifier, args) }
    }

}

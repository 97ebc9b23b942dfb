/*
 * Wraps room, device, floor, scene and five-constant-system server calls for the room screens in a
 * ViewModel built on SimpleVM. Each method hands one repository call to the inherited simpleEmit
 * and returns the LiveData of Resource that it produces, so the caller observes the outcome rather
 * than receiving a value directly. The only shared state is the fixed device-type string, and no
 * method needs another to run first.
 */
package com.lorrero.app.ui.room

import androidx.lifecycle.LiveData

import cn.calterix.base.data.model.room.AddDevBean
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceDetailBean
import cn.calterix.base.data.model.room.DeviceListBean
import cn.calterix.base.data.model.room.FloorBean
import cn.calterix.base.data.model.room.HomeListBean
import cn.calterix.base.data.model.room.RoomDetailBeanIII
import cn.calterix.base.data.model.room.RoomListBeanItem
import cn.calterix.base.data.model.room.wealth.ExecSceneBean
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.data.src.Resource
import cn.calterix.base.ui.SimpleVM

class RmVm : SimpleVM() {
    /**
     * Read only by queryRoomDetail, which sends this fixed "mobile" value with every room-detail
     * request.
     */
    private val appDeviceType: String = "mobile"

    /**
     * 查询家庭列表
     */
    fun queryFamilyList(): LiveData<out Resource<HomeListBean>> {
        return simpleEmit {
            AliRepository.roomService.getHomeList()
        }
    }


    /**
     * Forwards the family id and floor unchanged; the result is typed as a list of room items
     * rather than a wrapper bean.
     */
    fun queryRoomList(
        id: String,
        floor: String
    ): LiveData<out Resource<List<RoomListBeanItem>>> {
        return simpleEmit {
            AliRepository.roomService.getRoomList(id, floor)
        }
    }

    /**
     * 获取房间详情
     */
    fun queryRoomDetail(id: String): LiveData<out Resource<RoomDetailBeanIII>> {
        return simpleEmit {
            // The second argument is the class-level appDeviceType, so callers cannot choose the
            // device type.
            AliRepository.roomService.getRoomDetail(id, appDeviceType)
        }
    }

    /**
     * 情景面板控制
     */
    fun operateSceneBtn(btnId: String): LiveData<out Resource<ExecSceneBean>> {
        return simpleEmit {
            // Goes through homeService, the only method here that does not use roomService.
            AliRepository.homeService.execScene(btnId)
        }
    }

    fun queryDeviceList(id: String): LiveData<out Resource<DeviceListBean>> {
        return simpleEmit {
            AliRepository.roomService.getDeviceList(id)
        }
    }

    /**
     * 获取设备信息
     */
    fun queryDeviceDetail(id: String): LiveData<out Resource<DeviceDetailBean>> {
        return simpleEmit {
            AliRepository.roomService.getDeviceDetail(id)
        }
    }

    /**
     *  获取设备属性
     */
    fun queryDeviceAttr(id: String): LiveData<out Resource<DeviceAttrBean>> {
        return simpleEmit {
            AliRepository.roomService.getDeviceAttr(id)
        }
    }

    /**
     *  获取楼层
     */
    fun queryHomeFloor(familyId: String): LiveData<out Resource<FloorBean>> {
        return simpleEmit {
            AliRepository.roomService.getHomeFloor(familyId)
        }
    }

    /*添加房间设备*/
    fun addRmDev(
        deviceId: String,
        roomId: String,
        homeId: String
    ): LiveData<out Resource<AddDevBean>> {
        return simpleEmit {
            // All three ids are Strings, so swapping the argument order would still compile; it
            // must match addRmDev's parameter order.
            AliRepository.roomService.addRmDev(deviceId, roomId, homeId)
        }
    }

    /*设置五恒系统模式值*/
    fun setWuHengModelValue(
        roomId: String,
        wuhengType: String,
        value: String,
    ): LiveData<out Resource<Any>> {
        return simpleEmit {
            // The result is typed Any, so observers can use only the Resource outcome, not a typed
            // payload.
            AliRepository.roomService.setWuHengModelValue(roomId, wuhengType, value)
        }
    }

    /*设置五恒系统开关*/
    fun changeWuHengSwitch(
        roomId: String,
        mode: String,
        switch: String,
    ): LiveData<out Resource<Any>> {
        return simpleEmit {
            // Mode and switch are passed as Strings unchanged, in the same order as the service
            // method.
            AliRepository.roomService.changeWuHengModelSwitch(roomId, mode, switch)
        }
    }


}

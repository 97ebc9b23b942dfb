package com.lorrero.app.ui.voicebox.tm

import androidx.lifecycle.LiveData
import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.room.RoomListBeanItem
import cn.calterix.base.data.model.room.TmHomeItem
import cn.calterix.base.data.model.room.TmId
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.ext.BasicViewModel
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The fields below are read when each request runs, so set them before calling.
 */
class TmViewModel : BasicViewModel() {

    var deviceInfo: DeviceInfo? = null
    var homeId = ""
    var roomId = ""

    var openId = ""
    var userNick = ""
    var avatarUrl = ""

    companion object {
        val APP_KEY_ANDROID = "YOUR_APP_KEY"

        const val SCHEMA = "YOUR_SCHEMA"
    }

    fun homeList(): LiveData<Response<out List<TmHomeItem>>> {
        return request(true, { it }, {
            AliRepository.roomService.tmHomeList(userNick)
        })
    }


    fun authCodeGet(): LiveData<String> {
        return request(false, { it.data.result.model }, {
            AliRepository.roomService.authCodeGet(APP_KEY_ANDROID, openId, SCHEMA)
        })
    }

    fun authResultGet(authCodes: String): LiveData<List<String>?> {
        return request(false, { it.data.result.uuids }, {
            AliRepository.roomService.authResultGet(
                APP_KEY_ANDROID,
                openId,
                SCHEMA,
                authCodes
            )
        })
    }


    fun getRoomList(): LiveData<Response<List<RoomListBeanItem>>> {
        return request(true, { it }, {
            AliRepository.roomService.getRoomList(homeId)
        })
    }

    /**
     * Same bind call as in bindRoom, but the result is exposed as LiveData.
     */
    fun bind(uuid: String): LiveData<Response<TmId>> {
        return request(true, { it }, {
            AliRepository.roomService.bindRoom(
                deviceInfo?.mac ?: "",
                homeId, roomId, openId, userNick, avatarUrl,
                uuid, APP_KEY_ANDROID, SCHEMA
            )
        })
    }

    fun auth(id: String): LiveData<Response<out Any>> {
        return request(true, { it }, {
            AliRepository.roomService.skillOAuth(homeId, openId, APP_KEY_ANDROID, id)
        })
    }


    // Binds the device to the room, then authorizes the skill; reports "Success" or the failing message
    fun bindRoom(uuid: String, id: String, block: (msg: String) -> Unit) {
        // The job runs on Dispatchers.Default and is not tied to this ViewModel's lifecycle, so
        // block is called off the main thread and may fire after the screen is gone. Callers must
        // switch threads before touching views.
        GlobalScope.launch(Dispatchers.Default) {
            // A null deviceInfo sends an empty MAC rather than skipping the call.
            val bindResponse = AliRepository.roomService.bindRoom(
                deviceInfo?.mac ?: "",
                homeId, roomId, openId, userNick, avatarUrl,
                uuid, APP_KEY_ANDROID, SCHEMA
            )
            // The skill is authorized only after the bind succeeds, so block gets exactly one
            // message, from whichever step failed first.
            if (bindResponse.isOk()) {
                val authResponse = AliRepository.roomService.skillOAuth(
                    homeId, openId, APP_KEY_ANDROID, id
                )
                if (authResponse.isOk()) {
                    block("Success")
                } else {
                    block(authResponse.msg)
                }
            } else {
                block(bindResponse.msg)
            }
        }
    }

}

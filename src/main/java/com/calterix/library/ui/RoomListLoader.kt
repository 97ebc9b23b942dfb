/*
 * Fetches the room list for the current home by posting a filter body to findRoomByFloor and
 * returning the server response unchanged.
 */
package com.calterix.library.ui

import com.calterix.library.HttpService
import com.calterix.library.TokenStore
import com.calterix.library.etx.commonMap
import com.calterix.library.etx.toRequestBody
import com.calterix.library.model.Response
import com.calterix.library.model.Room

class RoomListLoader : suspend () -> Response<ArrayList<Room>> {
    override suspend fun invoke(): Response<ArrayList<Room>> {
        val service = HttpService.instance()
        val body = commonMap().apply {
            put("equalNum", 0)
            put("equalType", -1)
            // homeId is read from TokenStore on each call.
            put("equalHomeId", TokenStore.homeId)
        }.toRequestBody()
        return service.findRoomByFloor(body)
    }
}

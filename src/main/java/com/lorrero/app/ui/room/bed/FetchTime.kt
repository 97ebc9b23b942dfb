/*
 * Builds a BedV3Service through ServiceCreator on each call and fetches the bed's time mode for
 * one device id.
 */
package com.lorrero.app.ui.room.bed

import cn.calterix.base.data.http.ServiceCreator

import com.calterix.library.model.Response

private suspend fun fetchTime(devId:String) : Response<TimeMode> {
    return ServiceCreator.create(BedV3Service::class.java).getTime(devId)
}

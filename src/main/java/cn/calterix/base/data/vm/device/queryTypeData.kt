/*
 * Calls roomService.getDataByType with code unchanged and returns that DataTypeBean Response as it
 * is.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.room.DataTypeBean
import cn.calterix.base.data.repository.AliRepository

//根据分类查询数据
suspend fun queryTypeData(code: String): Response<DataTypeBean> {
    return AliRepository.roomService.getDataByType(code)
}

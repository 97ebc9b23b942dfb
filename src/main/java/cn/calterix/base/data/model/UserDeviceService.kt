package cn.calterix.base.data.model

/**
 * One row of openApi/iot/userDeviceService/datagrid, already modelled as UserDeviceServiceVo.
 */
typealias UserDeviceService = cn.calterix.base.data.model.room.UserDeviceServiceVo

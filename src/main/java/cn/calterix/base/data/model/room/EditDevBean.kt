package cn.calterix.base.data.model.room

/**
 * 房间编辑 > 设备编辑 > 设备更改
 */
class EditDevBean

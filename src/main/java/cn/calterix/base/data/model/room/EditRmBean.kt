package cn.calterix.base.data.model.room

/**
 * 房间编辑 > 默认模式
 */
class EditRmBean

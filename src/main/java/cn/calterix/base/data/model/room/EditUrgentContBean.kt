package cn.calterix.base.data.model.room

/**
 * 房间编辑 > 紧急联系人设置 > 设置紧急联系人
 */
class EditUrgentContBean

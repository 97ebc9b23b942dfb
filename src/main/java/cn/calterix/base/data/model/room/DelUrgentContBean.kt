package cn.calterix.base.data.model.room

/**
 * 删除紧急联系人
 *
 **/
class DelUrgentContBean

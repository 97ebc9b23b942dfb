package cn.calterix.base.data.model.room

/**
 * 删除设备
 *
 **/
class DelDevBean

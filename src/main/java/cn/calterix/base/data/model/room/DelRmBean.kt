package cn.calterix.base.data.model.room

/**
 * 删除房间
 *
 **/
class DelRmBean //用于删除房间

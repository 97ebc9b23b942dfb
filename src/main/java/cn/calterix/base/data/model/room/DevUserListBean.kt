package cn.calterix.base.data.model.room

/**
 * 设备可使用用户
 *
 **/
class DevUserListBean : ArrayList<DevUserListBeanItem>()

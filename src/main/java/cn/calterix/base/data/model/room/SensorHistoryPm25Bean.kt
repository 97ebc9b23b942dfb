package cn.calterix.base.data.model.room

/**
 * Pm 2.5 历史记录
 */
class SensorHistoryPm25Bean : ArrayList<SensorHistoryPm25Item>()

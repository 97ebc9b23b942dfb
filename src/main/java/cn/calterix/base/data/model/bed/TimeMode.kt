package cn.calterix.base.data.model.bed

/**
 * Immutable value holder; equality compares mode, type, time and format together.
 */
data class TimeMode(
    val mode: Int,  //mode==1  开始时间；mode==2 结束时间
    val type: Int,  //type==1  执行条件；  type==2  拥有条件
    val time: Long,  //显示的时间
    val format: String//显示的时间格式
)

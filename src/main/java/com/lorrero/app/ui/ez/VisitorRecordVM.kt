/*
 * Builds the query for one page of visitor alarm records and returns the response as LiveData for
 * the fragment to observe. Each query carries the home id, the current user id and 30 rows per
 * page. Unless only today is wanted, it also carries a lower time bound.
 */
package com.lorrero.app.ui.ez

import androidx.lifecycle.LiveData
import cn.calterix.base.data.model.VisitorAlarm
import cn.calterix.base.data.model.wrap.AlarmWrapInfo
import cn.calterix.base.data.model.wrap.QueryAlarmInfo
import cn.calterix.base.data.src.Resource
import cn.calterix.base.global.Const
import cn.calterix.base.ui.SimpleVM
import java.util.Calendar

class VisitorRecordVM : SimpleVM() {

    var mFamilyId = ""

    /**
     * Fixed at one year before first use and reused for every later page. It is kept in
     * milliseconds and sent as seconds.
     */
    private val startTime by lazy {
        Calendar.getInstance().apply { add(Calendar.YEAR, -1) }.timeInMillis.toString()
    }
    private val row = 30
    fun getData(pPage: Int, isToday: Boolean): LiveData<out Resource<AlarmWrapInfo<VisitorAlarm>>> {
        return simpleEmit("正在获取访客记录") {
            val info = QueryAlarmInfo()
            if (!isToday) {
                info.gtRecordTime = (startTime.toLong() / 1000).toString()
            }
            info.rows = row.toString()
            info.page = pPage.toString()
            info.equalHomeId = mFamilyId
            info.equalIotUserId = Const.APP.userId
            repository.safeService.visitorAlarmLog(info)
        }
    }
}

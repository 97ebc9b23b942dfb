/*
 * Holds event and visitor alarm lists, both nullable and null by default.
 */
package cn.calterix.base.data.model.wrap

import cn.calterix.base.data.model.EventAlarm
import cn.calterix.base.data.model.VisitorAlarm

class SafeInfo(
    var eventsAlarmLogs: List<EventAlarm>? = null,
    var visitorAlarmLogs: List<VisitorAlarm>? = null
)

/*
 * Maps a message category key to the drawable used as its icon.
 */
package com.lorrero.app.ui.msg

import com.lorrero.app.R

/**
 * 获取消息图标
 */
object MsgParam {
    /**
     * Matching is exact and case-sensitive. seekHelpMessage, lingeringMessage and any unrecognised
     * key all use the normal icon, so a new category shows that icon until it gets its own entry.
     */
    fun getIcon(value: String) = when (value) {
        "environmentMessage" -> R.drawable.ic_icon_message_environment
        "scheduleMessage" -> R.drawable.ic_icon_message_schedule
        "hijackMessage" -> R.drawable.ic_icon_message_hijack
        "seekHelpMessage" -> R.drawable.ic_icon_message_normal
        "safetyMessage" -> R.drawable.ic_icon_message_safe
        "lingeringMessage" -> R.drawable.ic_icon_message_normal
        "serviceMessage" -> R.drawable.ic_icon_message_service
        "jurisdictionMessage" -> R.drawable.ic_icon_message_permission
        "visitorMessage" -> R.drawable.ic_icon_message_visitor
        "wealthMessage" -> R.drawable.ic_icon_message_wealth
        "monitoringMessage" -> R.drawable.ic_icon_message_monitor
        else -> R.drawable.ic_icon_message_normal
    }

}

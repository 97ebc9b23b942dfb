/*
 * Holds one scene rule in a mutable Serializable data class; apart from type, every value,
 * including comparisons and times, stays a string.
 */
package com.calterix.library.model

import java.io.Serializable

/**
 * Each property has a default, allowing a no-argument constructor; deviceId and type are the only
 * non-nullable properties.
 */
data class SceneRuleEntity(
        var id: String? = null,  //联动规则ID
        var triggerType: String? = null,
        var conditionType: String? = null,
        var deviceId: String = "",
        var deviceName: String? = null,
        var deviceAttrKey: String? = null,
        var deviceAttrName: String? = null,
        var identifiterName: String? = null,
        var dataType: String? = null,
        var compareFlag: String? = null,
        var compareValue: String? = null,
        var compareValueStr: String? = null,
        var cycleTime: String? = null,
        var triggerTime: String? = null,
        var timeStart: String? = null,
        var timeEnd: String? = null,
        var eventName: String? = null,
        var type: Int = 0
) : Serializable

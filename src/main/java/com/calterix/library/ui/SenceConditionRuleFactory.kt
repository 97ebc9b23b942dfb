/*
 * Builds a new condition rule on each call, with a time window from 00:00 to 23:59.
 */
package com.calterix.library.ui

import com.calterix.library.model.SceneRuleEntity

object SenceConditionRuleFactory : () -> SceneRuleEntity {
    override fun invoke(): SceneRuleEntity {
        return SceneRuleEntity().apply {
            this.conditionType = "2"
            this.cycleTime = "8"
            this.timeStart = "00:00"
            this.timeEnd = "23:59"
        }
    }
}

/*
 * Returns a new SceneRuleEntity with fixed defaults, its time window spanning 00:00 to 23:59.
 */
package com.calterix.library.ui

import com.calterix.library.model.SceneRuleEntity

object SceneRuleDefault : () -> SceneRuleEntity {

    override fun invoke() = SceneRuleEntity().run {
        conditionType = "2"
        cycleTime = "8"
        timeStart = "00:00"
        timeEnd = "23:59"
        type = 0
        this
    }
}

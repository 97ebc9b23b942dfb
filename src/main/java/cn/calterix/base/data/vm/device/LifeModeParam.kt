/*
 * Mode id with run count, action and delay, defaulting to 1, 1, 0.
 */
package cn.calterix.base.data.vm.device

class LifeModeParam(
        val modeId: Int,
        val runTimes: Int = 1,
        val action: Int = 1,
        val executeDelay: Long = 0
)

/*
 * Names five play modes, from SINGLE (ordinal 0) to RANDOM (ordinal 4).
 */
package cn.calterix.base.data.vm.device

enum class PlayMode {
    SINGLE,
    SINGLE_CYCLE,
    SEQUENCE,
    ALL_CYCLE,
    RANDOM
}

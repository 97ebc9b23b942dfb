/*
 * Holds one slot's name, value, norm, domainSlot and integer liveTime, and every field is
 * required.
 */
package cn.calterix.base.data.model.metting

data class Slot(
    val domainSlot: String,
    val liveTime: Int,
    val name: String,
    val norm: String,
    val value: String
)

/*
 * Holds one device event's identifiers, name and flag within a home and room.
 */
package cn.calterix.base.data.model

data class EventSwitch(
    val homeId: String,
    val roomId: String,
    val deviceId: String,
    val eventIdentifier: String,
    val eventName: String,
    val flag: String,
)

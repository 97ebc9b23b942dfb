/*
 * Links a named mobile contact to a user, home and device.
 */
package cn.calterix.base.data.model

data class Contact(
    val id: String,
    val name: String,
    val mobile: String,
    val userId: String,
    val homeId: String,
    val deviceId: String,
)

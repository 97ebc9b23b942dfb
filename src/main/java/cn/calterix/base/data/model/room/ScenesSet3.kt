/*
 * Mutable record tying a device and service identifier to an action type; all fields default to
 * empty.
 */
package cn.calterix.base.data.model.room

data class ScenesSet3(
        var actionType: String = "",
        var deviceId: String = "",
        var deviceServiceId: String = "",
        var id: String = "",
        var serviceIdentifier: String = "",
        var serviceIdentifierName: String = "",
)

/*
 * Describes an event or alarm push decoded from a push's params JSON and posted through
 * MessageHandler.alarmPush. Every property has a default, so fields missing from the JSON keep ""
 * or 0 rather than null.
 */
package cn.calterix.base.push

data class AlarmPush(
    val deviceName: String = "",
    val deviceType: String = "",
    val identifier: String = "",
    val iotId: String = "",
    val name: String = "",
    val productKey: String = "",
    val requestId: String = "",
    val time: Long = 0L,
    val type: String = "",
    val value: Value = Value()
) {
    /**
     * Two alarms are equal only when all ten properties match. The class check rejects any object
     * whose runtime class differs before the cast.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AlarmPush

        if (deviceName != other.deviceName) return false
        if (deviceType != other.deviceType) return false
        if (identifier != other.identifier) return false
        if (iotId != other.iotId) return false
        if (name != other.name) return false
        if (productKey != other.productKey) return false
        if (requestId != other.requestId) return false
        if (time != other.time) return false
        if (type != other.type) return false
        if (value != other.value) return false

        return true
    }

    /**
     * Folds the ten property hashes in declaration order, multiplying by 31 before each addition.
     * With all defaults, each string hash and time's hash are 0, so only value's hash reaches the
     * result.
     */
    override fun hashCode(): Int {
        var result = deviceName.hashCode()
        result = 31 * result + deviceType.hashCode()
        result = 31 * result + identifier.hashCode()
        result = 31 * result + iotId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + productKey.hashCode()
        result = 31 * result + requestId.hashCode()
        result = 31 * result + time.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + value.hashCode()
        return result
    }
}

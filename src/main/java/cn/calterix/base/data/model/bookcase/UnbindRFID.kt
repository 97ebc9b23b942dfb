package cn.calterix.base.data.model.bookcase

/**
 * @param id  Id
 * @param isDisable 是否失效
 * @param homeId  家Id
 * @param deviceId  书箱设备Id
 * @param rfid RFID
 * @param num  编号
 * @param status  状态
 */
data class UnbindRFID(
    val id: String,
    val isDisable: String,
    val homeId: String,
    val deviceId: String,
    val rfid: String,
    val num: String,
    val status: String?
) {
    /**
     * Kept out of the constructor, so equals, hashCode, toString and copy ignore it.
     */
    var isSelected: Boolean = false
}

/*
 * Describes one device record in a bookcase listing, where only id is non-null; isOnLine reads
 * status, and empty builds a placeholder record carrying just a name.
 */
package cn.calterix.base.data.model.bookcase

import android.text.TextUtils
import java.util.Locale

data class BookcaseDeviceItem(
    val deviceName: String?,
    val gatewayId: String?,
    val homeId: String?,
    val homeName: String?,
    val id: String,
    val isDisable: String?,
    val name: String?,
    val nickName: String?,
    val productKey: String?,
    val productType: String?,
    val gatewaieName: String?,
    val productTypeCode: String?,
    val productTypeId: String?,
    val productTypeName: String?,
    val release: String?,
    val roomId: String?,
    val roomName: String?,
    val status: String?
) {
    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore it, and a copy starts
     * unselected.
     */
    var isSelected = false

    val isOnLine: Boolean
        get() {
            if (TextUtils.isEmpty(status)) {
                return false
            }
            // Matches case-insensitively, so "ONLINE" counts; null, empty or any other value gives
            // false.
            return status?.lowercase(Locale.ROOT) == ("online")
        }

    companion object {
        /**
         * Puts the argument in both deviceName and name, and an empty string in every other field,
         * id included.
         */
        fun empty(deviceName:String): BookcaseDeviceItem {
            return BookcaseDeviceItem(
                deviceName,
                "",
                "",
                "",
                "",
                "",
                deviceName,
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                ""
            )
        }
    }
}

/*
 * Property-change payload decoded from a push's params and posted through attrPush.
 */
package cn.calterix.base.push

data class AttrPush(
    val deviceName: String = "",
    val deviceType: String = "",
    val gmtCreate: Long = 0L,
    val iotId: String = "",
    val items: Items = Items(),
    val productKey: String = "",
    val requestId: String = ""
)

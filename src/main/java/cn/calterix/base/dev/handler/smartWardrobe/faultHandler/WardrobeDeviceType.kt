/*
 * Maps each wardrobe model constant to the product-name prefix that FaultHandlerFactory matches.
 */
package cn.calterix.base.dev.handler.smartWardrobe.faultHandler

enum class WardrobeDeviceType(val productName: String) {
    前装精英("ESNQ-24B1"),
    点阵简约("EYDC-2000"),
    点阵精英("EYLC-0150"),
    迪文精英("EYLB-0150")
}

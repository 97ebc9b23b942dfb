/*
 * Picks the per-model fault handler by matching the start of the product name against
 * WardrobeDeviceType names. A name that matches none falls back to EYLBFaultHandler.
 */
package cn.calterix.base.dev.handler.smartWardrobe.faultHandler

class FaultHandlerFactory {

    fun createFaultHandler(productName: String): FaultHandler {
        // Checks run in order and the first matching prefix wins. For example, "EYLC-0150-A"
        // yields EYLCFaultHandler.
        return when {
            productName.startsWith(WardrobeDeviceType.前装精英.productName) -> {
                ESNQFaultHandler()
            }
            productName.startsWith(WardrobeDeviceType.点阵简约.productName) -> {
                EYDCFaultHandler()
            }
            productName.startsWith(WardrobeDeviceType.点阵精英.productName) -> {
                EYLCFaultHandler()
            }
            else -> EYLBFaultHandler()
        }
    }

}

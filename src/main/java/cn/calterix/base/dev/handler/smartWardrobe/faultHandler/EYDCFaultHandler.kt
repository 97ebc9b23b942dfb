/*
 * Supplies EYDC's fault-code tables to BaseFaultHandler: four device codes and three-digit codes
 * for the modes. Anti-hum and sterilize get no codes, so their checks always return true. E103 and
 * E104 appear in the drying, anti-aca, trip, steward, clean and aroma lists, so either fault makes
 * all six checks false.
 */
package cn.calterix.base.dev.handler.smartWardrobe.faultHandler

class EYDCFaultHandler : BaseFaultHandler() {

    override fun applyDeviceFaultCode(deviceFaultCode: MutableList<String>) {
        // None of these device codes is in a mode list, so with only E401 current, isDeviceEnable
        // is false while every mode check stays true.
        deviceFaultCode.addAll(mutableListOf("E01", "E02", "E401", "E604"))
    }

    override fun applyAntiHumModFaultCode(deviceFaultCode: MutableList<String>) {
    }

    override fun applyDryingModeFaultCode(deviceFaultCode: MutableList<String>) {
        deviceFaultCode.addAll(mutableListOf(
            "E103",
            "E104",
            "E201",
            "E202",
            "E303",
            "E304",
            "E305",
            "E306",
            "E310",
            "E311",
            "E312",
            "E313",
            "E314",
            "E601",
            "E602",
            "E603"
        ))
    }

    /**
     * Same as the drying list except that E313 and E314 are absent, so those two faults disable
     * drying but not anti-aca.
     */
    override fun applyAntiAcaModeFaultCode(deviceFaultCode: MutableList<String>) {
        deviceFaultCode.addAll(mutableListOf(
            "E103",
            "E104",
            "E201",
            "E202",
            "E303",
            "E304",
            "E305",
            "E306",
            "E310",
            "E311",
            "E312",
            "E601",
            "E602",
            "E603"
        ))
    }

    /**
     * E301 and E302 appear only in this list, so they make the warm check false and leave the
     * other modes enabled.
     */
    override fun applyWarmModeFaultCode(deviceFaultCode: MutableList<String>) {
        deviceFaultCode.addAll(mutableListOf(
            "E201",
            "E202",
            "E301",
            "E302",
            "E303",
            "E304",
            "E305",
            "E306",
            "E310",
            "E311",
            "E312"
        ))
    }

    /**
     * Trip omits E201, E202 and E601 to E603, so those faults leave trip enabled while drying and
     * anti-aca turn false.
     */
    override fun applyTripModeFaultCode(deviceFaultCode: MutableList<String>) {
        deviceFaultCode.addAll(mutableListOf(
            "E103",
            "E104",
            "E303",
            "E304",
            "E305",
            "E306"
        ))
    }

    override fun applyStewardModeFaultCode(deviceFaultCode: MutableList<String>) {
        deviceFaultCode.addAll(mutableListOf(
            "E103",
            "E104"
        ))
    }

    override fun applyCleanModeFaultCode(deviceFaultCode: MutableList<String>) {
        deviceFaultCode.addAll(mutableListOf(
            "E103",
            "E104"
        ))
    }

    override fun applyAromaModeFaultCode(deviceFaultCode: MutableList<String>) {
        deviceFaultCode.addAll(mutableListOf(
            "E103",
            "E104"
        ))
    }

    override fun applySterilizeModeFaultCode(deviceFaultCode: MutableList<String>) {
    }

    /**
     * E801 is in none of the lists above, so it does not affect any enable check.
     */
    override fun getStrainerCode(): String {
        return "E801"
    }
}

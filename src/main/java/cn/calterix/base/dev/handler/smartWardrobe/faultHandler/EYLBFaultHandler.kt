/*
 * Supplies EYLB's fault-code tables to BaseFaultHandler; its device codes E001 and E002 are
 * written with three digits, unlike EYDC's E01 and E02. Drying and anti-aca share the same 21
 * codes. Sterilize has none, so its check always returns true.
 */
package cn.calterix.base.dev.handler.smartWardrobe.faultHandler

class EYLBFaultHandler : BaseFaultHandler() {

    override fun applyDeviceFaultCode(deviceFaultCode: MutableList<String>) {
        deviceFaultCode.addAll(mutableListOf("E001", "E002", "E604"))
    }

    /**
     * Covers E307 to E309, E313 to E315 and E501 but not E303 to E306 or E310 to E312, so a
     * current E305 leaves anti-hum enabled while drying, anti-aca, warm and trip turn false.
     */
    override fun applyAntiHumModFaultCode(deviceFaultCode: MutableList<String>) {
        deviceFaultCode.addAll(
            mutableListOf(
                "E103", "E104", "E201", "E202", "E307", "E308",
                "E309", "E313", "E314", "E315", "E501", "E601", "E602", "E603"
            )
        )
    }

    override fun applyDryingModeFaultCode(deviceFaultCode: MutableList<String>) {
        deviceFaultCode.addAll(
            mutableListOf(
                "E103", "E104", "E201", "E202", "E303", "E304",
                "E305", "E306", "E307", "E308", "E309", "E310", "E311", "E312", "E313", "E314",
                "E315", "E501", "E601", "E602", "E603"
            )
        )
    }

    override fun applyAntiAcaModeFaultCode(deviceFaultCode: MutableList<String>) {
        deviceFaultCode.addAll(
            mutableListOf(
                "E103", "E104", "E201", "E202", "E303", "E304",
                "E305", "E306", "E307", "E308", "E309", "E310", "E311", "E312", "E313",
                "E314", "E315", "E501", "E601", "E602", "E603"
            )
        )
    }

    /**
     * E301 and E302 are listed only for warm; warm omits E103 and E104, which make the seven other
     * modes that list them false.
     */
    override fun applyWarmModeFaultCode(deviceFaultCode: MutableList<String>) {
        deviceFaultCode.addAll(
            mutableListOf(
                "E201", "E202", "E301", "E302", "E303", "E304",
                "E305", "E306"
            )
        )
    }

    /**
     * Trip lacks E307 to E309, E313 to E315, E501 and E601 to E603, so those faults disable drying
     * and anti-aca but leave trip enabled.
     */
    override fun applyTripModeFaultCode(deviceFaultCode: MutableList<String>) {
        deviceFaultCode.addAll(
            mutableListOf(
                "E103", "E104", "E201", "E202", "E303", "E304",
                "E305", "E306", "E310", "E311", "E312"
            )
        )
    }

    override fun applyStewardModeFaultCode(deviceFaultCode: MutableList<String>) {
        deviceFaultCode.addAll(
            mutableListOf(
                "E103", "E104"
            )
        )
    }

    override fun applyCleanModeFaultCode(deviceFaultCode: MutableList<String>) {
        deviceFaultCode.addAll(
            mutableListOf(
                "E103", "E104"
            )
        )
    }

    override fun applyAromaModeFaultCode(deviceFaultCode: MutableList<String>) {
        deviceFaultCode.addAll(
            mutableListOf(
                "E103", "E104"
            )
        )
    }

    override fun applySterilizeModeFaultCode(deviceFaultCode: MutableList<String>) {
    }

    /**
     * E801 is in none of these lists, so it does not change any enable check.
     */
    override fun getStrainerCode(): String {
        return "E801"
    }

}

/*
 * Holds the fault-code tables for one wardrobe model. Each apply override appends a fixed set of
 * code strings for one mode to the list the caller passes in. getStrainerCode names the model's
 * strainer code. The overrides only add to that list and never clear it.
 */
package cn.calterix.base.dev.handler.smartWardrobe.faultHandler

/**
 * The mode lists overlap heavily, so one code such as E103 can appear in the lists of several
 * modes.
 */
class EYLCFaultHandler : BaseFaultHandler() {
    /**
     * Device-level codes: only three entries, and none of them appears in any mode list below.
     */
    override fun applyDeviceFaultCode(deviceFaultCode: MutableList<String>) {
        deviceFaultCode.addAll(mutableListOf("E001", "E002", "E604"))
    }

    /**
     * Twelve codes. Unlike the drying list, this one includes E501 and E601 to E603, but it skips
     * E303 to E306 and E310 to E313.
     */
    override fun applyAntiHumModFaultCode(deviceFaultCode: MutableList<String>) {
        deviceFaultCode.addAll(
            mutableListOf(
                "E103",
                "E104",
                "E201",
                "E202",
                "E307",
                "E308",
                "E309",
                "E314",
                "E501",
                "E601",
                "E602",
                "E603"
            )
        )
    }

    /**
     * Sixteen codes: E103, E104, E201, E202 and the full run E303 to E314.
     */
    override fun applyDryingModeFaultCode(deviceFaultCode: MutableList<String>) {
        deviceFaultCode.addAll(
            mutableListOf(
                "E103",
                "E104",
                "E201",
                "E202",
                "E303",
                "E304",
                "E305",
                "E306",
                "E307",
                "E308",
                "E309",
                "E310",
                "E311",
                "E312",
                "E313",
                "E314"
            )
        )
    }

    /**
     * Twenty-one codes. This is the drying list plus E315, E501 and E601 to E603, so every drying
     * code is also in this list.
     */
    override fun applyAntiAcaModeFaultCode(deviceFaultCode: MutableList<String>) {
        deviceFaultCode.addAll(
            mutableListOf(
                "E103",
                "E104",
                "E201",
                "E202",
                "E303",
                "E304",
                "E305",
                "E306",
                "E307",
                "E308",
                "E309",
                "E310",
                "E311",
                "E312",
                "E313",
                "E314",
                "E315",
                "E501",
                "E601",
                "E602",
                "E603"
            )
        )
    }

    /**
     * This is the only list without E103 and E104, and the only one with E301 and E302.
     */
    override fun applyWarmModeFaultCode(deviceFaultCode: MutableList<String>) {
        deviceFaultCode.addAll(
            mutableListOf(
                "E201",
                "E202",
                "E301",
                "E302",
                "E303",
                "E304",
                "E305",
                "E306"
            )
        )
    }

    /**
     * Eleven codes. These are the drying list minus E307 to E309, E313 and E314.
     */
    override fun applyTripModeFaultCode(deviceFaultCode: MutableList<String>) {
        deviceFaultCode.addAll(
            mutableListOf(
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
                "E312"
            )
        )
    }

    /**
     * Steward, clean and aroma each append the same two codes, E103 and E104.
     */
    override fun applyStewardModeFaultCode(deviceFaultCode: MutableList<String>) {
        deviceFaultCode.addAll(
            mutableListOf(
                "E103",
                "E104",
            )
        )
    }

    override fun applyCleanModeFaultCode(deviceFaultCode: MutableList<String>) {
        deviceFaultCode.addAll(
            mutableListOf(
                "E103",
                "E104",
            )
        )
    }

    override fun applyAromaModeFaultCode(deviceFaultCode: MutableList<String>) {
        deviceFaultCode.addAll(
            mutableListOf(
                "E103",
                "E104",
            )
        )
    }

    /**
     * Appends nothing, so the caller's list is left as it was.
     */
    override fun applySterilizeModeFaultCode(deviceFaultCode: MutableList<String>) {

    }

    /**
     * FaultHandlerImp sends this fixed code to the server to fetch the strainer threshold.
     */
    override fun getStrainerCode(): String {
        return "E801"
    }

}

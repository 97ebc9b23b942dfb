/*
 * Supplies the fault-code tables for BaseFaultHandler: seven device codes E01 to E07, short lists
 * for anti-hum, drying, anti-aca, warm and trip, and none for steward, clean, aroma and sterilize.
 */
package cn.calterix.base.dev.handler.smartWardrobe.faultHandler

class ESNQFaultHandler : BaseFaultHandler() {

    override fun applyDeviceFaultCode(deviceFaultCode: MutableList<String>) {
        deviceFaultCode.addAll(
            mutableListOf(
                "E01",
                "E02",
                "E03",
                "E04",
                "E05",
                "E06",
                "E07"
            )
        )
    }

    override fun applyAntiHumModFaultCode(deviceFaultCode: MutableList<String>) {
        deviceFaultCode.addAll(
            mutableListOf(
                "E14",
                "E15",
                "E16",
                "E17"
            )
        )
    }

    /**
     * E09 sits in the drying, anti-aca, warm and trip lists, so one E09 fault makes all four
     * checks false; E13 is shared by drying, anti-aca and trip.
     */
    override fun applyDryingModeFaultCode(deviceFaultCode: MutableList<String>) {
        deviceFaultCode.addAll(
            mutableListOf(
                "E09",
                "E13"
            )
        )
    }

    override fun applyAntiAcaModeFaultCode(deviceFaultCode: MutableList<String>) {
        deviceFaultCode.addAll(
            mutableListOf(
                "E09",
                "E13"
            )
        )
    }

    override fun applyWarmModeFaultCode(deviceFaultCode: MutableList<String>) {
        deviceFaultCode.addAll(
            mutableListOf(
                "E09",
                "E11"
            )
        )
    }

    override fun applyTripModeFaultCode(deviceFaultCode: MutableList<String>) {
        deviceFaultCode.addAll(
            mutableListOf(
                "E09",
                "E13"
            )
        )
    }

    /**
     * Left empty, so isStewardModeEnable, like the clean, aroma and sterilize checks, returns true
     * whatever faults are current.
     */
    override fun applyStewardModeFaultCode(deviceFaultCode: MutableList<String>) {
    }

    override fun applyCleanModeFaultCode(deviceFaultCode: MutableList<String>) {
    }

    override fun applyAromaModeFaultCode(deviceFaultCode: MutableList<String>) {
    }

    override fun applySterilizeModeFaultCode(deviceFaultCode: MutableList<String>) {
    }

    /**
     * E18 is in none of the lists above, so it never disables a mode here.
     */
    override fun getStrainerCode(): String {
        return "E18"
    }
}

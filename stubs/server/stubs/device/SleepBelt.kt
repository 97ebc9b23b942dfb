// Stand-in for the sleep system's belt (test scope only): it is not the real belt. Waiting to be
// provisioned it opens a hotspot (hotspot) and sees one access point (apSsid, apPassword): sent that
// network's SSID and password, it joins it. It keeps its work mode (0 AP hotspot, 1 organisation
// server), its two ADC gains, its ADC time period and its vital signs (the 33 values in
// VitalSignUnit's order). The stand-ins of the belt vendor's libraries (SleepBeltLibraries) reach
// the belts in inRange: by hotspot while provisioning, by name (the device's deviceName, which the
// libraries call its MAC address) for live data.
package stubs.device

import java.util.concurrent.CopyOnWriteArrayList

class SleepBelt(val name: String, val hotspot: String, val apSsid: String, val apPassword: String) {
    /** The SSID of the network it joined; null while waiting. */
    @Volatile var joined: String? = null
    @Volatile var workMode = 0
    @Volatile var gains = intArrayOf(100, 100)
    @Volatile var adcPeriod = "22:00-08:00"
    val vitalSigns = IntArray(33)

    fun join(ssid: String, password: String): Boolean {
        if (ssid != apSsid || password != apPassword) return false
        joined = ssid
        return true
    }

    companion object {
        val inRange: MutableList<SleepBelt> = CopyOnWriteArrayList()
        fun withHotspot(ssid: String) = inRange.firstOrNull { it.hotspot == ssid }
        fun named(name: String) = inRange.firstOrNull { it.name == name }
    }
}

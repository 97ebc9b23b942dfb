// Stand-in for the sleep belt vendor's native libraries (libYuiCareBCGwifiConfigHandler,
// libYuiCareBCGclusterVitalSignsHandler, libYuiCareBCGwaveformHandler, test scope only), which no
// registry serves: Robolectric shadows of the three handler classes that load them, named in
// src/test/resources/robolectric.properties (Robolectric instruments a shadowed class: its
// System.loadLibrary does nothing and its native methods call these). They answer from what the
// screen set and from the belts in range (SleepBelt). Status codes: 0 in progress, 1 done, 99 (-1 for
// provisioning) the belt did not answer.
package stubs.device

import cn.calterix.mobile.ndk.cluster.YuiCareBCGclusterVitalSignsHandler
import cn.calterix.mobile.ndk.config.YuiCareBCGwifiConfigHandler
import com.demo.ndk.waveform.YuiCareBCGwaveformHandler
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import kotlin.math.sin

/** The provisioning and settings library: it reaches the belt whose hotspot is setDeviceSsid's. */
@Implements(YuiCareBCGwifiConfigHandler::class)
class ShadowBeltWifiConfig {
    private var deviceSsid = ""
    private var wifiSsid = ""
    private var wifiPwd = ""
    private var gains = intArrayOf(0, 0)
    private var period = ""
    @Volatile private var configStatus = 0
    @Volatile private var gainStatus = 0
    @Volatile private var adcStatus = 0

    private fun belt() = SleepBelt.withHotspot(deviceSsid)

    @Implementation fun Init() = true
    @Implementation fun tryGetCurrentWorkMode() = if (belt() != null) 1 else 99
    @Implementation fun isVisitDeviceRight() = belt() != null
    @Implementation fun getDeviceOrganizationConfig() = belt()?.workMode ?: 0
    @Implementation fun setDeviceOrganizationConfig(workMode: Boolean) { belt()?.workMode = if (workMode) 1 else 0 }
    @Implementation fun setDeviceGainConfig(numerator: Int, denominator: Int) { gains = intArrayOf(numerator, denominator) }
    @Implementation fun setDeviceGainConfiging() { gainStatus = belt()?.let { it.gains = gains.copyOf(); 1 } ?: 99 }
    @Implementation fun getDeviceGainSetStatus() = gainStatus
    @Implementation fun getDeviceDeviceGaininform(gainArray: IntArray): Int {
        val b = belt() ?: return 0
        b.gains.copyInto(gainArray)
        return b.gains.size
    }
    @Implementation fun setADCtimePeriod(isDayCross: Boolean, hourFrom: Int, minuteFrom: Int, hourTo: Int, minuteTo: Int) {
        period = "%02d:%02d-%02d:%02d".format(hourFrom, minuteFrom, hourTo, minuteTo)
    }
    @Implementation fun setADCtimePeriodConfiging() { adcStatus = belt()?.let { it.adcPeriod = period; 1 } ?: 99 }
    @Implementation fun getADCtimeConfigStatus() = adcStatus
    @Implementation fun getADCtimePeriodInform(out: CharArray): Int {
        val p = belt()?.adcPeriod ?: return 0
        p.toCharArray().copyInto(out)
        return p.length
    }
    @Implementation fun setDeviceSsid(ssid: CharArray, length: Int) { deviceSsid = String(ssid, 0, length) }
    @Implementation fun setWFIFssid(ssid: CharArray, length: Int) { wifiSsid = String(ssid, 0, length) }
    @Implementation fun setWIFIpwd(pwd: CharArray, length: Int) { wifiPwd = String(pwd, 0, length) }
    @Implementation fun setDeviceConfiging() { configStatus = if (belt()?.join(wifiSsid, wifiPwd) == true) 1 else -1 }
    @Implementation fun getDeviceConfigStatus() = configStatus
}

/** The vital-signs library: the latest vital signs of each user (belt name, channel) inserted. */
@Implements(YuiCareBCGclusterVitalSignsHandler::class)
class ShadowBeltVitalSigns {
    private val users = mutableSetOf<String>()

    @Implementation fun Init() = true
    @Implementation fun insetUser(macAddress: String, channel: Int, key: String, port: Int) { users += "$macAddress/$channel" }
    @Implementation fun eraseUser(macAddress: String, channel: Int) { users -= "$macAddress/$channel" }
    @Implementation fun findUser(macAddress: String, channel: Int) = "$macAddress/$channel" in users
    @Implementation fun getInsetUsersNumber() = users.size
    @Implementation fun getUserVitalSigns(macAddress: String, channel: Int, vitalsignsContent: IntArray): Boolean {
        val belt = SleepBelt.named(macAddress)?.takeIf { findUser(macAddress, channel) } ?: return false
        belt.vitalSigns.copyInto(vitalsignsContent)
        return true
    }
    @Implementation fun getErrorInfor(macAddress: String, channel: Int) =
        if (SleepBelt.named(macAddress) == null) "$macAddress: no belt" else ""
}

/** The waveform library: 6 s of heartbeat (BCG) and breathing waves, 60 samples a second, at the belt's rates. */
@Implements(YuiCareBCGwaveformHandler::class)
class ShadowBeltWaveform {
    private var mac = ""

    @Implementation fun PREInit(): Long = 1L
    @Implementation fun PREsetUserInform(macAddress: CharArray?, fVersion: Int, email: CharArray?, sensorAddress: Int, objectID: Long) {
        mac = macAddress?.let { String(it) } ?: ""
    }
    @Implementation fun PREgetUserInform(uWaveX: ShortArray?, uWaveY: ShortArray?, objectID: Long): Boolean {
        val belt = SleepBelt.named(mac) ?: return false
        for (i in 0 until 360) {
            uWaveX!![i] = (1000 * sin(2 * Math.PI * belt.vitalSigns[0] * i / 3600)).toInt().toShort()
            uWaveY!![i] = (1000 * sin(2 * Math.PI * belt.vitalSigns[5] * i / 3600)).toInt().toShort()
        }
        return true
    }
    @Implementation fun PREgetErrorInfor(objectID: Long): CharArray = (if (SleepBelt.named(mac) == null) "$mac: no belt" else "").toCharArray()
}

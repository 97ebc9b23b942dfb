/*
 * Tracks the current faults against per-mode fault-code tables and decides which modes stay usable
 * and when a fault dialog may pop up. Subclasses fill the ten code lists through the apply hooks,
 * which active calls in one pass. After that, each isXEnable asks checkFaultCode whether any
 * current fault code is in that mode's list. setFaultCode keeps the previous and current fault
 * lists, applyIKnowFaultCode records acknowledged faults, and canShowFaultDialog compares all
 * three; dispose empties everything, while clearFaultCode resets only the fault state.
 */
package cn.calterix.base.dev.handler.smartWardrobe.faultHandler

import cn.calterix.base.data.model.FaultBean
import cn.calterix.base.dev.handler.tvStand.base.BaseView

abstract class BaseFaultHandler : FaultHandler {

    /**
     * Faults the user has acknowledged, kept unique by code; read by canShowFaultDialog.
     */
    private var iKnowFaultList = mutableListOf<FaultBean>()

    /**
     * Faults from the setFaultCode call before the latest one.
     */
    private var lastFaultList = mutableListOf<FaultBean>()

    /**
     * Faults from the latest setFaultCode call; the only list checkFaultCode consults.
     */
    private var newFaultList = mutableListOf<FaultBean>()

    /**
     * Codes that disable the whole device; each list below serves one mode, and all stay empty
     * until active fills them.
     */
    private val deviceFaultCode: MutableList<String> = mutableListOf()

    private val antiHumModFaultCode: MutableList<String> = mutableListOf()

    private val dryingModeFaultCode: MutableList<String> = mutableListOf()

    private val antiAcaModeFaultCode: MutableList<String> = mutableListOf()

    private val warmModeFaultCode: MutableList<String> = mutableListOf()

    private val tripModeFaultCode: MutableList<String> = mutableListOf()

    private val stewardModeFaultCode: MutableList<String> = mutableListOf()

    private val cleanModeFaultCode: MutableList<String> = mutableListOf()

    private val aromaModeFaultCode: MutableList<String> = mutableListOf()

    private val sterilizeModeFaultCode: MutableList<String> = mutableListOf()

    /**
     * Each hook appends to its list and nothing here clears them first; only dispose empties them,
     * so a second active call without dispose adds the same codes again.
     */
    override fun active(view: BaseView) {
        applyDeviceFaultCode(deviceFaultCode)
        applyAntiHumModFaultCode(antiHumModFaultCode)
        applyDryingModeFaultCode(dryingModeFaultCode)
        applyAntiAcaModeFaultCode(antiAcaModeFaultCode)
        applyWarmModeFaultCode(warmModeFaultCode)
        applyTripModeFaultCode(tripModeFaultCode)
        applyStewardModeFaultCode(stewardModeFaultCode)
        applyCleanModeFaultCode(cleanModeFaultCode)
        applyAromaModeFaultCode(aromaModeFaultCode)
        applySterilizeModeFaultCode(sterilizeModeFaultCode)
    }

    override fun dispose() {
        newFaultList.clear()
        lastFaultList.clear()
        iKnowFaultList.clear()
        deviceFaultCode.clear()
        antiHumModFaultCode.clear()
        dryingModeFaultCode.clear()
        antiAcaModeFaultCode.clear()
        warmModeFaultCode.clear()
        tripModeFaultCode.clear()
        stewardModeFaultCode.clear()
        cleanModeFaultCode.clear()
        aromaModeFaultCode.clear()
        sterilizeModeFaultCode.clear()
    }

    /**
     * Shifts the current faults into lastFaultList before storing the new ones; for example, calls
     * with [E02] then [E04] leave lastFaultList [E02] and newFaultList [E04].
     */
    override fun setFaultCode(faultCodes: ArrayList<FaultBean>) {
        lastFaultList.clear()
        lastFaultList.addAll(newFaultList)
        newFaultList.clear()
        newFaultList.addAll(faultCodes)
    }

    /**
     * Adds each bean whose code is not yet acknowledged; the check also sees beans added earlier
     * in this loop, so duplicate codes in the input are stored once.
     */
    override fun applyIKnowFaultCode(faultCodeList: List<FaultBean>) {
        faultCodeList.forEach {
            if (!isAddIKnow(it)) {
                iKnowFaultList.add(it)
            }
        }
    }

    /**
     * Unlike dispose, keeps the per-mode code tables, so the enable checks still work after this
     * reset.
     */
    override fun clearFaultCode() {
        iKnowFaultList.clear()
        newFaultList.clear()
        lastFaultList.clear()
    }

    private fun isAddIKnow(faultBean: FaultBean): Boolean {
        var flag = false
        iKnowFaultList.forEach {
            if (faultBean.code == it.code) flag = true
        }
        return flag
    }

    /**
     * 在用户按下n个键后，当在此基础上又产生"新故障"，或者出现“故障数量没有变化，但故障内容变多的情况”需要弹框
     * 假如上次的故障是E02，用户按了一个键后，故障个数不变，但是新故障变为E04,此时需要弹
     */
    override fun canShowFaultDialog(): Boolean {
        var canShow = false
        // Counts current faults not in the acknowledged list, using list containment on FaultBean
        // rather than the code comparison that applyIKnowFaultCode uses.
        val notIKnowSize = newFaultList.count { !iKnowFaultList.contains(it) }
        // Example: last [E02], new [E04], acknowledged [E02] gives a count of 1 and containsAll
        // false, so true; a repeated [E02] makes containsAll true, so false; an empty new list
        // gives a count of 0, so false.
        if (notIKnowSize > 0 && !lastFaultList.containsAll(newFaultList)) canShow = true
        return canShow
    }

    /**
     * 检查故障码是否满足
     * @param faultCode 需要检查的故障码
     * @return 是否满足
     */
    protected fun checkFaultCode(faultCode: List<String>): Boolean {
        var checkResult = true
        // Returns false at the first current fault whose code is in faultCode; with no current
        // faults or an empty faultCode the result is true.
        newFaultList.forEach { bind ->
            if (faultCode.any { it == bind.code }) return false
        }
        return checkResult
    }

    /**
     * Each isXEnable checks only its own list, so a device-level code makes a mode check false
     * only if a subclass lists it for that mode too.
     */
    override fun isDeviceEnable(): Boolean {
        return checkFaultCode(deviceFaultCode)
    }

    override fun isAntiHumModEnable(): Boolean {
        return checkFaultCode(antiHumModFaultCode)
    }

    override fun isDryingModeEnable(): Boolean {
        return checkFaultCode(dryingModeFaultCode)
    }

    override fun isAntiAcaModeEnable(): Boolean {
        return checkFaultCode(antiAcaModeFaultCode)
    }

    override fun isWarmModeEnable(): Boolean {
        return checkFaultCode(warmModeFaultCode)
    }

    override fun isTripModeEnable(): Boolean {
        return checkFaultCode(tripModeFaultCode)
    }

    override fun isAromaModeEnable(): Boolean {
        return checkFaultCode(aromaModeFaultCode)
    }

    override fun isCleanModeEnable(): Boolean {
        return checkFaultCode(cleanModeFaultCode)
    }

    override fun isSterilizeModeEnable(): Boolean {
        return checkFaultCode(sterilizeModeFaultCode)
    }

    override fun isStewardModeEnable(): Boolean {
        return checkFaultCode(stewardModeFaultCode)
    }

    /**
     * Every hook names its parameter deviceFaultCode, but active passes each one the list for its
     * own mode; subclasses append the codes that make that mode's check false.
     */
    abstract fun applyDeviceFaultCode(deviceFaultCode: MutableList<String>)

    abstract fun applyAntiHumModFaultCode(deviceFaultCode: MutableList<String>)

    abstract fun applyDryingModeFaultCode(deviceFaultCode: MutableList<String>)

    abstract fun applyAntiAcaModeFaultCode(deviceFaultCode: MutableList<String>)

    abstract fun applyWarmModeFaultCode(deviceFaultCode: MutableList<String>)

    abstract fun applyTripModeFaultCode(deviceFaultCode: MutableList<String>)

    abstract fun applyStewardModeFaultCode(deviceFaultCode: MutableList<String>)

    abstract fun applyCleanModeFaultCode(deviceFaultCode: MutableList<String>)

    abstract fun applyAromaModeFaultCode(deviceFaultCode: MutableList<String>)

    abstract fun applySterilizeModeFaultCode(deviceFaultCode: MutableList<String>)
}

/*
 * Wraps the model-specific handler chosen from the device's product name and forwards every
 * FaultHandler call to it. It also adds a strainer check: active asks the server for the
 * description of the model's strainer code and keeps the first record returned. hasE18Fault then
 * compares the use time stored by setYgFilterUseTime against that record's matchValue. Until both
 * the server record and a non-empty use time exist, hasE18Fault returns false.
 */
package cn.calterix.base.dev.handler.smartWardrobe.faultHandler

import android.text.TextUtils
import cn.calterix.base.data.model.FaultBean
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.dev.handler.tvStand.base.BaseView
import cn.calterix.base.ui.SimpleVM

class FaultHandlerImp(val device: CommonlyUsedDevice) : FaultHandler, E18FaultHandler {

    private val factory = FaultHandlerFactory()
    /**
     * Stays null until a server reply arrives with at least one record.
     */
    private var E18FaultCode: FaultBean? = null
    /**
     * Lazy, so the factory runs once, on the first forwarded call, using the productName read at
     * that moment.
     */
    private val faultHandler: FaultHandler by lazy {
        factory.createFaultHandler(device.productName)
    }
    @Volatile
    private var YgFilterUseTime: String = ""

    override fun setFaultCode(attrValue: ArrayList<FaultBean>) {
        faultHandler.setFaultCode(attrValue)
    }

    override fun applyIKnowFaultCode(faultCodeList: List<FaultBean>) {
        faultHandler.applyIKnowFaultCode(faultCodeList)
    }

    override fun isDeviceEnable(): Boolean {
        return faultHandler.isDeviceEnable()
    }

    override fun isAntiHumModEnable(): Boolean {
        return faultHandler.isAntiHumModEnable()
    }

    override fun isDryingModeEnable(): Boolean {
        return faultHandler.isDryingModeEnable()
    }

    override fun isAntiAcaModeEnable(): Boolean {
        return faultHandler.isAntiAcaModeEnable()
    }

    override fun isWarmModeEnable(): Boolean {
        return faultHandler.isWarmModeEnable()
    }

    override fun isTripModeEnable(): Boolean {
        return faultHandler.isTripModeEnable()
    }

    override fun getStrainerCode(): String {
        return faultHandler.getStrainerCode()
    }

    override fun isStewardModeEnable(): Boolean {
        return faultHandler.isStewardModeEnable()
    }

    override fun isCleanModeEnable(): Boolean {
        return faultHandler.isCleanModeEnable()
    }

    override fun isAromaModeEnable(): Boolean {
        return faultHandler.isAromaModeEnable()
    }

    override fun isSterilizeModeEnable(): Boolean {
        return faultHandler.isSterilizeModeEnable()
    }

    override fun clearFaultCode() {
        faultHandler.clearFaultCode()
    }

    override fun canShowFaultDialog(): Boolean {
        return faultHandler.canShowFaultDialog()
    }

    override fun active(view: BaseView) {
        faultHandler.active(view)
        // Forwards first, then starts the threshold request for the same view.
        getE18MatchValue(view)
    }

    override fun dispose() {
        faultHandler.dispose()
    }

    //从服务端获取滤网故障码的阈值
    override fun getE18MatchValue(view: BaseView) {
        val data = SimpleVM.simpleEmit {
            val deviceService = AliRepository.deviceService
            val productName = device.productName
            // Requests only one code, the model's strainer code, for example "E801" for the EYLC
            // model.
            val ss = arrayOf(faultHandler.getStrainerCode())
            deviceService.getFaultCodeDesc(productName, ss)
        }

        // Only the first record is kept. A null or empty reply leaves any earlier record in place.
        BaseAttrHandler.customizeSuccessObserver(view, data, false) { data: ArrayList<FaultBean>? ->
            data?.let {
                if (it.isNotEmpty()) {
                    E18FaultCode = it[0]
                }
            }
        }
    }

    //滤网使用时长达到阈值即视为故障
    override fun hasE18Fault(): Boolean {
        // Both values are parsed as integers. For example, a use time of "500" against a
        // matchValue of "480" gives true, while "479" gives false. A non-numeric string makes
        // toInt throw NumberFormatException.
        return E18FaultCode?.run {
            if (TextUtils.isEmpty(YgFilterUseTime)) return false
            YgFilterUseTime.toInt() >= matchValue.toInt()
        } ?: return false
    }

    /**
     * Stores the raw string, which is parsed only when hasE18Fault runs.
     */
    override fun setYgFilterUseTime(attrValue: String) {
        YgFilterUseTime = attrValue
    }

}

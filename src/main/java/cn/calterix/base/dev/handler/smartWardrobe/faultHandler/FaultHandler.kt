package cn.calterix.base.dev.handler.smartWardrobe.faultHandler

import cn.calterix.base.data.model.FaultBean
import cn.calterix.base.dev.handler.tvStand.base.BaseView

/**
 * Fault rules differ per product model. FaultHandlerImp forwards every call to the implementation
 * that FaultHandlerFactory picks from the device's product name.
 */
interface FaultHandler {

    //设置故障码列表
    fun setFaultCode(faultList: ArrayList<FaultBean>)

    //服务端应用故障码表，完成初始化
    fun applyIKnowFaultCode(faultCodeList: List<FaultBean>)

    //设备级别是否可用
    fun isDeviceEnable(): Boolean

    //基本防潮
    fun isAntiHumModEnable(): Boolean

    //从衣服到烘乾  故障码判断
    fun isDryingModeEnable(): Boolean

    //从衣服到防霉 故障码判断
    fun isAntiAcaModeEnable(): Boolean

    //暖风 模式是否可用
    fun isWarmModeEnable(): Boolean

    //从衣物到熨烫 模式是否可用
    fun isTripModeEnable(): Boolean

    //获取滤网的故障码
    fun getStrainerCode(): String

    //从衣物到管家 模式是否可用
    fun isStewardModeEnable(): Boolean

    //从衣物到洁衣 模式是否可用
    fun isCleanModeEnable(): Boolean

    //加湿 模式是否可用
    fun isAromaModeEnable(): Boolean

    //紫外线杀菌 模式是否可用
    fun isSterilizeModeEnable(): Boolean

    //清除故障信息
    fun clearFaultCode()

    //是否允许显示故障弹窗
    fun canShowFaultDialog(): Boolean

    //处理初始化
    fun active(view: BaseView)

    //释放资源
    fun dispose()
}

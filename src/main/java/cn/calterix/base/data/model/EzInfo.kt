package cn.calterix.base.data.model

/**
 *  EZ设备信息
 */
interface EzInfo {
    //设备序列号
    fun getEzSerialNo(): String
    //设备验证码
    fun getEzVerifyCode(): String
}

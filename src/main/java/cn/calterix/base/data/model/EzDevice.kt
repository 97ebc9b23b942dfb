/*
 * Serializable device record whose properties are all nullable and mutable, filled by one of two
 * constructors and by later assignment. Both constructors set isOnline to true, and the
 * four-argument one chains to the two-argument one before adding room and device names. Four
 * helper functions turn nulls into display strings by falling back through alternatives, ending in
 * an empty string or a fixed default.
 */
package cn.calterix.base.data.model

import java.io.Serializable

/**
 * ez设备详情
 * @param id String?                设备id
 * @param deviceSerial String?      设备序列号
 * @param validateCode String?      验证码
 * @param isOnline Boolean?         是否在线
 * @param roomName String?          房间名称
 * @param deviceName String?        设备名称
 */
class EzDevice : Serializable {
    constructor(deviceSerial: String?, validateCode: String?) {
        this.isOnline = true
        this.deviceSerial = deviceSerial
        this.validateCode = validateCode
    }

    /**
     * Chaining through this(...) stores the serial and code and sets isOnline before the names are
     * assigned.
     */
    constructor(
        deviceSerial: String,
        validateCode: String,
        roomName: String,
        deviceName: String
    ) : this(deviceSerial, validateCode) {
        this.roomName = roomName
        this.deviceName = deviceName
    }

    var id: String? = null                      //设备iot的ID
    var bindUserIot: String? = null                     //绑定通用账号ID
    var homeId: String? = null                              //设备所属家庭的iot的ID
    var homeName: String? = null                            //家庭名称
    /**
     * The initializer sets null first, but every constructor body then sets true, so a newly built
     * instance reads as online.
     */
    var isOnline: Boolean? = null                 //是否在线
    var parentDeviceId: String? = null                          //主设备Id
    var parentDeviceName: String? = null                        //主设备名称
    var parentDeviceNickName: String? = null                    //主设备自定义名称
    var parentName: String? = null              //父设备名称
    var parentProductKey: String? = null                        //主设备productKey
    var parentProductName: String? = null                       //父设备产品名称
    var productTypeCode: String? = null                         //产品类型码,用来判断是IOT设备还是本地设备，为空则是本地设备，不为空为IOT设备
    var roomId: String? = null                                  //设备所属房间的iot的ID
    var deviceSerial: String? = null            //设备序列号
    var validateCode: String? = null            //验证码
    var roomName: String? = null                //房间名称
    var deviceName: String? = null              //设备名称

    /**
     * Takes the first non-null of four names in this order, so an empty but non-null parentName
     * still wins.
     */
    fun getParentNameStr(): String =
        parentName ?: parentDeviceNickName ?: parentDeviceName ?: parentProductName ?: ""

    //房间名称+父设备名称
    fun getRoomParent(): String = (roomName ?: "") + getParentNameStr()

    /**
     * Each occurrence of 默认房间 is replaced by 家, so that name alone becomes 家; a null roomName also
     * gives 家.
     */
    fun getRoomNameStr(): String = roomName?.replace("默认房间", "家") ?: "家"

    fun getDeviceNameStr(): String = deviceName ?: (deviceSerial ?: "")

    //可升降摄像头
    fun canRise(): Boolean? = productTypeCode?.contains("lift_camera")

    /**
     * Null and empty both count as non-IOT; any other code, even whitespace, counts as IOT.
     */
    fun isIOTDevice(): Boolean = !productTypeCode.isNullOrEmpty()
}

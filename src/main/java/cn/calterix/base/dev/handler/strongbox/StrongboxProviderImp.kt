/*
 * Supplies a strongbox's attributes by looking each one up by key through getAttrByKey and caching
 * the found item in a field. parse first lets BaseProvider handle the new DeviceAttrBean, then
 * drops every cached item, so later reads look the items up again. The password-check result is
 * kept apart, as a plain flag set by updateVerifyPawPass and left alone by parse. The file also
 * defines the action, service and attribute key strings for this device.
 */
package cn.calterix.base.dev.handler.strongbox

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.BaseProvider

/**
 * ================================================
 * 保险柜ProviderImp
 *
 * ================================================
 */

class StrongboxProviderImp(device: CommonlyUsedDevice) : BaseProvider(device),
    StrongboxProvider {

    /**
     * Each cached field starts null and is filled on its first obtain call. A lookup that returns
     * null leaves it null, so the next call tries again.
     */
    private var leftDoorOpenTime: DeviceAttrBeanItem? = null//左门开门时间（单位：秒）
    private var leftDoorCloseTime: DeviceAttrBeanItem? = null//左门关门时间（单位：秒）
    private var rightDoorOpenTime: DeviceAttrBeanItem? = null//右门开门时间（单位：秒）
    private var rightDoorCloseTime: DeviceAttrBeanItem? = null//右门关门时间（单位：秒）
    private var bracketLocationAttr: DeviceAttrBeanItem? = null//便捷拿取板(0):单开；(1):对开
    private var leftCabinetDoorSta: DeviceAttrBeanItem? = null//左大门状态(0):关；(1):开；(2):暂停
    private var leftSafeBoxSta: DeviceAttrBeanItem? = null//左侧保险板状态(0):关；(1):开；(2):暂停
    private var rightCabinetDoorSta: DeviceAttrBeanItem? = null//右大门状态(0):关；(1):开；(2):暂停
    private var rightSafeBoxSta: DeviceAttrBeanItem? = null//右侧保险板状态(0):关；(1):开；(2):暂停
    private var backupBoardSw: DeviceAttrBeanItem? = null//控制板电源 低于50电源；切换设备操作
    /**
     * Not cleared by parse, so a passed password check survives attribute refreshes until
     * updateVerifyPawPass changes it.
     */
    private var verifyPawPass: Boolean = false



    /**
     * Clearing after super.parse means no obtain call returns an item from before this parse; the
     * next call for each key goes back to getAttrByKey.
     */
    override fun parse(deviceAttrBean: DeviceAttrBean) {
        super.parse(deviceAttrBean)
        bracketLocationAttr = null
        leftCabinetDoorSta = null
        leftSafeBoxSta = null
        rightCabinetDoorSta = null
        rightSafeBoxSta = null

        leftDoorOpenTime = null
        leftDoorCloseTime = null
        rightDoorOpenTime = null
        rightDoorCloseTime = null
        backupBoardSw = null
    }

    override fun obtainLeftDoorOpenTimeAttr(): DeviceAttrBeanItem? {
        // For example, if the first call finds no LeftDoorOpenTime it returns null. A later call
        // that finds it keeps returning that same item until the next parse.
        if (leftDoorOpenTime == null) {
            leftDoorOpenTime = getAttrByKey(ATTR_KEY_LEFT_DOOR_OPEN_TIME)
        }
        return leftDoorOpenTime
    }

    override fun obtainLeftDoorCloseTimeAttr(): DeviceAttrBeanItem? {
        if (leftDoorCloseTime == null) {
            leftDoorCloseTime = getAttrByKey(ATTR_KEY_LEFT_DOOR_CLOSE_TIME)
        }
        return leftDoorCloseTime
    }

    override fun obtainRightDoorOpenTimeAttr(): DeviceAttrBeanItem? {
        if (rightDoorOpenTime == null) {
            rightDoorOpenTime = getAttrByKey(ATTR_KEY_RIGHT_DOOR_OPEN_TIME)
        }
        return rightDoorOpenTime
    }

    override fun obtainRightDoorCloseTimeAttr(): DeviceAttrBeanItem? {
        if (rightDoorCloseTime == null) {
            rightDoorCloseTime = getAttrByKey(ATTR_KEY_RIGHT_DOOR_CLOSE_TIME)
        }
        return rightDoorCloseTime
    }

    /**
     * The cache for this key is the field bracketLocationAttr.
     */
    override fun obtainWealthGateTypeAttr(): DeviceAttrBeanItem? {
        if (bracketLocationAttr == null) {
            bracketLocationAttr = getAttrByKey(ATTR_KEY_WEALTH_GATE_TYPE)
        }
        return bracketLocationAttr
    }

    override fun obtainLeftCabinetDoorStaAttr(): DeviceAttrBeanItem? {
        if (leftCabinetDoorSta == null) {
            leftCabinetDoorSta = getAttrByKey(ATTR_KEY_LEFT_CABINET_DOOR_STA)
        }
        return leftCabinetDoorSta
    }

    override fun obtainLeftSafeBoxStaAttr(): DeviceAttrBeanItem? {
        if (leftSafeBoxSta == null) {
            leftSafeBoxSta = getAttrByKey(ATTR_KEY_LEFT_SAFE_BOX_STA)
        }
        return leftSafeBoxSta
    }

    override fun obtainRightCabinetDoorStaAttr(): DeviceAttrBeanItem? {
        if (rightCabinetDoorSta == null) {
            rightCabinetDoorSta = getAttrByKey(ATTR_KEY_RIGHT_CABINET_DOOR_STA)
        }
        return rightCabinetDoorSta
    }

    override fun obtainRightSafeBoxStaAttr(): DeviceAttrBeanItem? {
        if (rightSafeBoxSta == null) {
            rightSafeBoxSta = getAttrByKey(ATTR_KEY_RIGHT_SAFE_BOX_STA)
        }
        return rightSafeBoxSta
    }

    override fun obtainBackupBoardSwAttr(): DeviceAttrBeanItem? {
        if (backupBoardSw == null) {
            backupBoardSw = getAttrByKey(ATTR_KEY_BACKUP_BOARD_SW)
        }
        return backupBoardSw
    }

    /**
     * The value is stored as given, so passing false clears an earlier pass.
     */
    override fun updateVerifyPawPass(verfityResult: Boolean) {
        verifyPawPass = verfityResult
    }

    override fun obtainVerifyPawPass(): Boolean {
        return verifyPawPass
    }

    /**
     * Read from deviceInfo on every call and never cached here.
     */
    override fun obtainGatewayId(): String? {
        return deviceInfo.gatewayId
    }


}

/**
 * These are top-level constants, so code anywhere in the package can use them without a provider
 * instance.
 */
const val ACTION_PASS_WORD_VERIFY_PASS = "PasswordVerifyPass"//密码验证通过 UI层处理
const val ACTION_PASS_WORD_VERIFY_FAIL_ALERT = "PasswordVerifyFailAlert"//密码验证失败

//修改密码sevice
const val SERVIER_PASS_WORD_VERIFY = "PasswordVerify"//验证密码
const val SERVIER_PASS_WORD_MODIFY = "PasswordModify"//修改密码
const val SERVIER_PASS_WORD_MODIF_YFORCED = "PasswordModifyForced"//密码强制修改

const val SERVIER_DOOR_SW_TIME_SET = "DoorSwTimeSet"//开关门强度设置

const val SERVIER_BACKUP_MOTOR_CTRL = "BackupMotorCtrl"//备份板电机控制
const val SERVIER_CABINET_DOOR_CTRL = "CabinetDoorCtrl"//便捷拿取板  onOff两门控制

// Strongbox attr
const val ATTR_KEY_LEFT_DOOR_OPEN_TIME = "LeftDoorOpenTime"//左门开门时间（单位：秒）
/**
 * These key strings are what the obtain methods pass to getAttrByKey, so each must match the
 * attribute name in the parsed data exactly.
 */
const val ATTR_KEY_LEFT_DOOR_CLOSE_TIME = "LeftDoorCloseTime"//左门关门时间（单位：秒）
const val ATTR_KEY_RIGHT_DOOR_OPEN_TIME = "RightDoorOpenTime"      //右门开门时间（单位：秒）
const val ATTR_KEY_RIGHT_DOOR_CLOSE_TIME = "RightDoorCloseTime"      //右门关门时间（单位：秒）
const val ATTR_KEY_WEALTH_GATE_TYPE = "WealthGateType"      //便捷拿取板(0):单开；(1):对开
const val ATTR_KEY_LEFT_CABINET_DOOR_STA = "LeftCabinetDoorSta"//左大门状态(0):关；(1):开；(2):暂停
const val ATTR_KEY_LEFT_SAFE_BOX_STA = "LeftSafeBoxSta"//左侧保险板状态(0):关；(1):开；(2):暂停
const val ATTR_KEY_RIGHT_CABINET_DOOR_STA = "RightCabinetDoorSta"//右大门状态(0):关；(1):开；(2):暂停
const val ATTR_KEY_RIGHT_SAFE_BOX_STA = "RightSafeBoxSta"//右侧保险板状态(0):关；(1):开；(2):暂停
const val ATTR_KEY_BACKUP_BOARD_SW = "BackupBoardSw"//控制板电量值(0)：低于50%(1)：高于50%

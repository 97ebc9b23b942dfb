package cn.calterix.base.dev.handler.strongbox

const val ACTION_PASS_WORD_VERIFY_PASS = "PasswordVerifyPass"//密码验证通过 UI层处理
const val ACTION_PASS_WORD_VERIFY_FAIL_ALERT = "PasswordVerifyFailAlert"//密码验证失败

//修改密码sevice
const val SERVIER_PASS_WORD_VERIFY = "PasswordVerify"//验证密码
const val SERVIER_PASS_WORD_MODIFY = "PasswordModify"//修改密码
/**
 * The forced modify carries no old password, matching verifyForceUpdatePaw, which checks only the
 * new and confirm values.
 */
const val SERVIER_PASS_WORD_MODIF_YFORCED = "PasswordModifyForced"//密码强制修改

const val SERVIER_DOOR_SW_TIME_SET = "DoorSwTimeSet"//开关门强度设置

const val SERVIER_BACKUP_MOTOR_CTRL = "BackupMotorCtrl"//备份板电机控制
const val SERVIER_CABINET_DOOR_CTRL = "CabinetDoorCtrl"//便捷拿取板  onOff两门控制

// Strongbox attr
const val ATTR_KEY_LEFT_DOOR_OPEN_TIME = "LeftDoorOpenTime"//左门开门时间（单位：秒）
/**
 * Keys passed to getAttrByKey in StrongboxProviderImp. A misspelt key makes the matching obtain
 * method return null.
 */
const val ATTR_KEY_LEFT_DOOR_CLOSE_TIME = "LeftDoorCloseTime"//左门关门时间（单位：秒）
const val ATTR_KEY_RIGHT_DOOR_OPEN_TIME = "RightDoorOpenTime"      //右门开门时间（单位：秒）
const val ATTR_KEY_RIGHT_DOOR_CLOSE_TIME = "RightDoorCloseTime"      //右门关门时间（单位：秒）
const val ATTR_KEY_WEALTH_GATE_TYPE = "WealthGateType"      //便捷拿取板(0):单开；(1):对开
const val ATTR_KEY_LEFT_CABINET_DOOR_STA = "LeftCabinetDoorSta"//左大门状态(0):关；(1):开；(2):暂停
const val ATTR_KEY_LEFT_SAFE_BOX_STA = "LeftSafeBoxSta"//左侧保险板状态(0):关；(1):开；(2):暂停
const val ATTR_KEY_RIGHT_CABINET_DOOR_STA = "RightCabinetDoorSta"//右大门状态(0):关；(1):开；(2):暂停
const val ATTR_KEY_RIGHT_SAFE_BOX_STA = "RightSafeBoxSta"//右侧保险板状态(0):关；(1):开；(2):暂停
/**
 * Only 0 and 1 are defined, so any other value has no meaning here.
 */
const val ATTR_KEY_BACKUP_BOARD_SW = "BackupBoardSw"//控制板电量值(0)：低于50%(1)：高于50%

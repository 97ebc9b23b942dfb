package cn.calterix.mobile.ndk.cluster

/**
 * Maps a flat IntArray to named fields by fixed position. The array order is the contract, from
 * index 0 through 32.
 */
class VitalSignUnit private constructor(temp: IntArray) {
    var HRinstant: Int = 0 //32位	心（脉）率数据值
    var HRaverage: Int = 0 //32位	心（脉）率平均值
    var HBIinstant: Int = 0 //32位	心脏活动数据值
    var HBIaverage: Int = 0 //32位	心脏活动平均值
    var RRaverage: Int = 0 //32位	呼吸平均值
    var RRinstant: Int = 0 //32位	呼吸数据值
    var BRIaverage: Int = 0 //32位	身体活动平均值
    var HPYnumber: Int = 0 //32位	体动数据
    var HPYmax: Int = 0 //32位	体动数据最大值
    var HPYmin: Int = 0 //32位	体动数据最小值
    var CurrentSleepStatus: Int = 0 //32位	结构数据输出 当前睡眠状态数据
    var SleepEfficiency: Int = 0 //32位	结构数据输出 睡眠效率
    var SleepScore: Int = 0 //32位	结构数据输出 睡眠评分
    var DeepSleep: Int = 0 //32位	结构数据输出 深睡状态时间
    var MedianSleep: Int = 0 //32位	结构数据输出 中睡状态时间
    var LightSleep: Int = 0 //32位	结构数据输出 浅睡状态时间
    var WakeSleep: Int = 0 //32位	结构数据输出 清醒状态时间
    var Offbed: Int = 0 //32位	结构数据输出 离床状态时间
    var BDMin10Min: Int = 0 //32位	结构数据输出 10分钟体动数
    var BDMtotal: Int = 0 //32位	结构数据输出总体动数
    var STRinstant: Int = 0 //32位	压力数据值 读取频率
    var STRaverage: Int = 0 //32位	平均压力值
    var Onbed_satus: Int = 0 //32位	上床状态
    var bedStatusHour: Int = 0 //小时
    var bedStatusMinute: Int = 0 //分钟
    var bedStatusSecond: Int = 0 //秒
    var currentMonth: Int = 0 //月
    var currentDay: Int = 0 //日
    var currentHour: Int = 0 //小时
    var currentMinute: Int = 0 //分钟
    var currentSecond: Int = 0 //秒
    var BDMin1Min: Int = 0 //1分钟体动
    var online: Int = 0//扩展在线状态 1在线，0离线
    init {
        // At least 33 values are needed. A shorter array, for example one with 32 values, is
        // ignored entirely, and every field, including online, stays 0. Values past index 32 are
        // ignored.
        if (temp.size > 32) {
            HRinstant = temp.get(0)
            HRaverage = temp.get(1)
            HBIinstant = temp.get(2)
            HBIaverage = temp.get(3)
            RRaverage = temp.get(4)
            RRinstant = temp.get(5)
            BRIaverage = temp.get(6)
            HPYnumber = temp.get(7)
            HPYmax = temp.get(8)
            HPYmin = temp.get(9)
            CurrentSleepStatus = temp.get(10)
            SleepEfficiency = temp.get(11)
            SleepScore = temp.get(12)
            DeepSleep = temp.get(13)
            MedianSleep = temp.get(14)
            LightSleep = temp.get(15)
            WakeSleep = temp.get(16)
            Offbed = temp.get(17)
            BDMin10Min = temp.get(18)
            BDMtotal = temp.get(19)
            STRinstant = temp.get(20)
            STRaverage = temp.get(21)
            Onbed_satus = temp.get(22)
            bedStatusHour = temp.get(23)
            bedStatusMinute = temp.get(24)
            bedStatusSecond = temp.get(25)
            currentMonth = temp.get(26)
            currentDay = temp.get(27)
            currentHour = temp.get(28)
            currentMinute = temp.get(29)
            currentSecond = temp.get(30)
            BDMin1Min = temp.get(31)
            online = temp.get(32)
        }
    }

    companion object {
        /**
         * This is the only way to create an instance. The array is read once during construction
         * and is not kept.
         */
        fun build(intArray: IntArray): VitalSignUnit {
            return VitalSignUnit(intArray)
        }
    }
}

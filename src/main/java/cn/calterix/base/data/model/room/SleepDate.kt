/*
 * Holds one flat record of integer readings, two float arrays and several Any-typed fields as an
 * immutable value, with no behavior beyond what a Kotlin data class generates.
 */
package cn.calterix.base.data.model.room

/**
 * The generated equals and hashCode compare bcgarray and resarray by array reference, not by
 * contents, so two records holding equal samples in separate arrays are unequal. The Any-typed
 * fields accept any non-null value and must be cast before use.
 */
data class SleepDate (
    val bcgarray: FloatArray,
    val bdmIn10Min: Int,
    val bdmIn1Min: Int,
    val bdmTotal: Int,
    val bedSatV: Any,
    val bedStatusHour: Int,
    val bedStatusMinute: Int,
    val bedStatusSecond: Int,
    val briAverage: Int,
    val createBy: Any,
    val createTime: Any,
    val currentDay: Int,
    val currentHour: Int,
    val currentMinute: Int,
    val currentMonth: Int,
    val currentSecond: Int,
    val currentSleepStatus: Int,
    val deepSleep: Int,
    val enterpriseId: Any,
    val hbiAverage: Int,
    val hbiInstant: Int,
    val hpyMax: Int,
    val hpyMin: Int,
    val hpyNumber: Int,
    val hrAverage: Int,
    val hrInstant: Int,
    val id: Any,
    val isDisable: Any,
    val lightSleep: Int,
    val medianSleep: Int,
    val offbed: Int,
    val onbed_satus: Int,
    val online: Int,
    val resarray: FloatArray,
    val rrAverage: Int,
    val rrInstant: Int,
    val sleepEffic: Int,
    val sleepEfficiency: Int,
    val sleepScore: Int,
    val sortNum: Any,
    val strAverage: Int,
    val strInstant: Int,
    val updateBy: Any,
    val updateTime: Any,
    val wakeSleep: Int
)

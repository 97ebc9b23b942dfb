/*
 * Timing task entry that sorts by remaining time.
 */
package cn.calterix.base.data.vm.cookbook.v2.entity

data class CookToolTimingTask(
    var id: String?,
    var name: String?,
    var remainTime: Long = 0,
    var startTime: String,
    var duration: Long,
    var startTimestamp: Long = 0
) :
    Comparable<CookToolTimingTask> {
    /**
     * Sorts ascending, so 30 comes before 120; a result of 0 does not match data-class equals.
     */
    override fun compareTo(other: CookToolTimingTask) =
        remainTime.compareTo(other.remainTime)
}

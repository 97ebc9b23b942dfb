package com.calterix.library.model

import com.calterix.library.etx.toDelay
import java.io.Serializable

data class ItemData(
    var title: String,
    var subTitle: String,
    var dataType: Int = 0,
    var data: Any,
    var status: String = ""
) : Serializable, Comparable<ItemData> {

    // Orders scene actions by their delay; anything else counts as zero delay
    override fun compareTo(other: ItemData): Int {
        val own = data
        val ownDelay = if (own is SceneActionEntity) own.delayTime.toDelay else 0f
        val otherData = other.data
        val otherDelay = if (otherData is SceneActionEntity) otherData.delayTime.toDelay else 0f
        // Scaling by 10 and then truncating makes delays less than 0.1 apart compare equal: 1.25
        // versus 1.2 gives 0.5, which truncates to 0.
        return ((ownDelay - otherDelay) * 10).toInt()
    }
}

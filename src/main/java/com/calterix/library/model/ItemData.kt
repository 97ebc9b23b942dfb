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
        // Delays are compared directly, so any difference between them decides the order.
        return ownDelay.compareTo(otherDelay)
    }
}

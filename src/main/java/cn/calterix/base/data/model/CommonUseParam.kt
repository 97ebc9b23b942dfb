/*
 * Bundles commonly used devices with a fixed default id and a creation-time millisecond timestamp.
 */
package cn.calterix.base.data.model

import cn.calterix.base.data.model.home.CommonlyUsedDevice

data class CommonUseParam(
    val deviceManageVoList: List<CommonlyUsedDevice>,
    val id: String = "40288016747b27ea01747b2e783d0001",
    val timestamp: Long = System.currentTimeMillis()
)

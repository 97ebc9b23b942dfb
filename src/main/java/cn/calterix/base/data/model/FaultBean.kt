/*
 * Holds one fault record as read-only fields that can be passed between Android components in a
 * Bundle or Intent.
 */
package cn.calterix.base.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class  FaultBean( val id: String,
                       val identifier: String,
                       val code: String,
                       val name: String,
                       val level: String,
                       val reason: String,
                       val customerSolution: String,
                       val internalSolution: String,
                       val levelNum: Int,
                       val matchType: String="",
                       val updateTime: String="",
                       val dataFlag: String="",
                       val matchValue: String="",
                       val targetType: String="",
                       val productName: String="",
                       val influence: String="",
                       val isDisable: String="",
                        val createBy: String="",
                       val createTime: String,
                       val updateBy: String,
                       val triggerPushType: String,
                       val enterpriseId: String) :Parcelable

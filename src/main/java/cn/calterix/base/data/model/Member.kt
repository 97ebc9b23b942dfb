package cn.calterix.base.data.model

import java.io.Serializable

/**
 * 家庭成员. Passed between screens as a Serializable extra.
 */
data class Member(
    var id: String = "",
    var nickname: String? = null,
    var mobile: String? = null,
    var relation: String? = null,
    var headUrl: String? = null,
    var birthdayStr: String? = null,
    var ageStr: String? = null,
    var isChecked: Boolean = false
) : Serializable

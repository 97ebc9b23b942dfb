package cn.calterix.base.data.model.wrap

import java.io.Serializable

/**
 * 家庭所在区域. Passed between screens as a Serializable extra and held by Family.
 */
data class AreaInfo(
    var provinceId: String? = null,
    var provinceName: String? = null,
    var cityId: String? = null,
    var cityName: String? = null,
    var districtId: String? = null,
    var districtName: String? = null,
    var address: String? = null
) : Serializable

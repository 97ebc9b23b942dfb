/*
 * Hands the family-creation request to userService.createFamily inside simpleEmit, with a loading
 * message. It returns LiveData that the activity observes for loading, error and success.
 */
package com.lorrero.app.ui.family

import androidx.lifecycle.LiveData

import cn.calterix.base.data.model.Family
import cn.calterix.base.data.model.wrap.AreaInfo
import cn.calterix.base.data.src.Resource
import cn.calterix.base.ui.SimpleVM

class FamilyCreateVM : SimpleVM() {
    lateinit var family: Family

    fun create(name: String, address: String, area: AreaInfo): LiveData<out Resource<*>> {
        return simpleEmit("正在创建") {
            // Flattens the AreaInfo into province, city and district ids and names, followed by
            // the detailed address.
            repository.userService.createFamily(name, area.provinceId, area.provinceName, area.cityId, area.cityName, area.districtId, area.districtName, address)
        }
    }

}

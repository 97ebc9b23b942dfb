/*
 * Keeps the id of the home being edited. edit sends that id together with every area field to
 * userService.editHomeAddress inside simpleEmit, with a loading text.
 */
package com.lorrero.app.ui.family

import cn.calterix.base.data.model.wrap.AreaInfo
import cn.calterix.base.ui.SimpleVM

class FamilyEditAddressVM: SimpleVM() {

    /**
     * Stays empty until the activity copies in the Family's id.
     */
    var homeId = ""

    fun edit(area: AreaInfo) = simpleEmit("正在编辑") {
        repository.userService.editHomeAddress(
            homeId,
            area.provinceId,
            area.provinceName,
            area.cityId,
            area.cityName,
            area.districtId,
            area.districtName,
            area.address
        )
    }

}

/*
 * Fetches the alarm home data from the safe service, passing simpleEmit a loading message along
 * with the request.
 */
package com.lorrero.app.ui.safe

import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.ui.SimpleVM

class SafeVM : SimpleVM() {

    fun refreshData() = simpleEmit("正在获取警报信息") {
        AliRepository.safeService.safeHome()
    }

}

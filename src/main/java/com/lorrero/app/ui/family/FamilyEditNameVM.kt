/*
 * Sends a rename for the home whose id homeId holds; set homeId before calling edit.
 */
package com.lorrero.app.ui.family

import cn.calterix.base.ui.SimpleVM

class FamilyEditNameVM : SimpleVM() {
    var homeId: String = ""
    fun edit(name: String) = simpleEmit("正在编辑") {
        repository.userService.editHomeName(homeId, name)
    }
}

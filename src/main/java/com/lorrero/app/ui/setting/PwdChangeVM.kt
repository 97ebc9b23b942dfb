/*
 * Wraps the user service's password change in simpleEmit, passing the new password for two
 * parameters.
 */
package com.lorrero.app.ui.setting

import cn.calterix.base.ui.SimpleVM

class PwdChangeVM : SimpleVM() {

    fun change(old: String, new: String) = simpleEmit("正在编辑") {
        repository.userService.changePassword(old, new, new)
    }

}

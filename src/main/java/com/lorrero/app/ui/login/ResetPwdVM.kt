/*
 * Sends phone, password and code to userService.findPassword through simpleEmit with a progress
 * message.
 */
package com.lorrero.app.ui.login

import cn.calterix.base.ui.SimpleVM

class ResetPwdVM : SimpleVM() {
    // Reset the password
    fun reset(tel: String, pwd: String, code: String) =
        simpleEmit("正在重置") {
            repository.userService.findPassword(tel, pwd, code)
        }
}

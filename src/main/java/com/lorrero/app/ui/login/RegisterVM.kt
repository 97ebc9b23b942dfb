/*
 * Wraps the phone and password sign-up call in simpleEmit with a loading message.
 */
package com.lorrero.app.ui.login

import cn.calterix.base.ui.SimpleVM

class RegisterVM : SimpleVM() {

    fun register(tel: String, pwd: String, code: String?) = simpleEmit("正在注册") {
        repository.userService.register(tel, pwd, code)
    }

}

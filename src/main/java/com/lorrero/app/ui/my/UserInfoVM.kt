package com.lorrero.app.ui.my

import cn.calterix.base.data.model.User
import cn.calterix.base.ui.SimpleVM

class UserInfoVM : SimpleVM() {

    /** Saves the edited profile of the logged-in user. */
    fun edit(user: User) = simpleEmit("正在保存") {
        repository.userService.editUser(user)
    }
}

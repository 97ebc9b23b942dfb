/*
 * Exposes one unbind action that calls the user service's unbindThirdParty through simpleEmit.
 */
package com.lorrero.app.ui.setting

import cn.calterix.base.ui.SimpleVM

class WechatDetailVM: SimpleVM() {

    /**
     * 解绑第三方登录账号
     * @param userId 用户 ID
     */
    fun unbind(userId: String) = simpleEmit("正在解绑") {
        repository.userService.unbindThirdParty(userId)

    }
}

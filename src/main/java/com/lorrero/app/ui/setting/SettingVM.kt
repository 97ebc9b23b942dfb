/*
 * Wraps two user-service calls, third-party binding and update lookup, each passed to simpleEmit
 * with a status message.
 */
package com.lorrero.app.ui.setting

import cn.calterix.base.ui.SimpleVM

class SettingVM: SimpleVM() {
    fun bind(userId: String, openId: String, weChatAccessToken: String) = simpleEmit("授权成功，正在绑定") {
        repository.userService.bindThirdParty(userId, openId, weChatAccessToken)
    }

    fun getVersion() = simpleEmit("正在获取版本信息") {
        repository.userService.updateAPK()
    }
}

/*
 * Screen state for one member of a home: each action wraps a single userService call in
 * simpleEmit, several with a progress message. All calls read the shared homeId and most also
 * member.id.
 */
package com.lorrero.app.ui.family

import cn.calterix.base.data.model.Member
import cn.calterix.base.ui.SimpleVM

class MemberDetailVM: SimpleVM() {

    /**
     * Both member and homeId must be assigned before any action runs; reading either earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var member: Member
    lateinit var homeId: String
    var isOwner : Boolean = false

    fun del() = simpleEmit("正在删除") {
        repository.userService.delMembers(homeId, member.id)
    }

    /**
     * Uses only homeId, so member need not be set here.
     */
    fun exitFamily() = simpleEmit {
        repository.userService.exitFamily(homeId)
    }
    fun changeHomeOwner() = simpleEmit("正在转移") {
        repository.userService.changeHomeOwner(homeId, member.id)
    }

    fun changeDevicePermission() = simpleEmit("正在修改权限") {
        repository.userService.changeDevicePermission(homeId, member.id)
    }

    fun editMemberRelation(nickName: String) = simpleEmit("正在修改备注名") {
        repository.userService.editMemberRelation(homeId, member.id, nickName)
    }

    fun getDetail() = simpleEmit {
        repository.userService.getMemberDetail(homeId, member.id)
    }

    fun getMemberPermissionList(productType: String) = simpleEmit {
        repository.userService
            .getMemberPermissionList(homeId, member.id, productType)
    }

    /**
     * The Boolean is sent as a flag string: true becomes "Y", false becomes "N".
     */
    fun setMemberPermission(deviceId: String, hasPermission: Boolean) = simpleEmit {
        repository.userService
            .setMemberPermission(homeId, member.id, deviceId, if (hasPermission) "Y" else "N")
    }
}

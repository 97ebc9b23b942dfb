/*
 * Deletes the family held in family through the user service, wrapped by simpleEmit with a
 * deleting message.
 */
package com.lorrero.app.ui.family

import androidx.lifecycle.LiveData
import cn.calterix.base.data.model.Family
import cn.calterix.base.data.src.Resource
import cn.calterix.base.ui.SimpleVM

class FamilyDetailVM : SimpleVM() {
    lateinit var family: Family

    fun del(): LiveData<out Resource<Any?>> {
        return simpleEmit("正在删除") {
            repository.userService.homeDel(family.id)
        }
    }
}

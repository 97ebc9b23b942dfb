/*
 * Holds the form state for adding a member to the selected families and submits it through the
 * user service. The family selection, birth year and girl flag are LiveData the screen can
 * observe, while month and day are plain fields seeded from today's date. The add method returns a
 * LiveData that emits loading and then one error or success result, produced on the IO dispatcher.
 */
package com.lorrero.app.ui.family

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import cn.calterix.base.data.model.Family
import cn.calterix.base.data.model.wrap.AddMembersInfo
import cn.calterix.base.data.src.Resource
import cn.calterix.base.ui.SimpleVM
import kotlinx.coroutines.Dispatchers
import java.util.Calendar

class MemberAddVM : SimpleVM() {

    val woman = "女"
    val man = "男"
    private val womanParam = "F"
    private val manParam = "M"

    val familyList = MutableLiveData<MutableList<Family>>(mutableListOf())
    var year: MutableLiveData<Int> = MutableLiveData(Calendar.getInstance().get(Calendar.YEAR))
    /**
     * Calendar months start at zero, so adding one makes January 1 rather than 0.
     */
    var month = Calendar.getInstance().get(Calendar.MONTH) + 1
    var day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
    var isGirl = MutableLiveData(false)

    fun add(mobile: String, birthday: String, nickname: String): LiveData<out Resource<String>> {
        // The selection is read here on the calling thread, before the IO block starts.
        val selectFamilyList = familyList.value
        return liveData(Dispatchers.IO) {
            emit(Resource.loading("正在添加"))

            // A null or empty selection ends the request with an error and never reaches the
            // service.
            if(selectFamilyList.isNullOrEmpty()) {
                emit(Resource.error("请选择所归属的家庭", null))
                return@liveData
            }

            val info = AddMembersInfo()
            info.mobile = mobile
            // A null flag counts as not a girl and sends the man code.
            info.sex = if(isGirl.value == true) {
                womanParam
            }else {
                manParam
            }
            info.birthdayData = birthday

            // Each selected family adds one bind entry with the same mobile and nickname, so two
            // families yield two entries.
            selectFamilyList.forEach { family ->
                info.homesUserBindList.add(AddMembersInfo.HomeInfo().apply {
                    homeId = family.id
                    this.mobile = mobile
                    relation = nickname
                })
            }

            try {
                val rsp = repository.userService.addMembersToHomeList(info)
                // A response that is not OK surfaces the server's message; a thrown exception
                // surfaces its own message instead.
                if(rsp.isOk()) {
                    emit(Resource.success(""))
                }else {
                    emit(Resource.error(rsp.msg, null))
                }
            }catch (e: Exception) {
                emit(Resource.error(e.message))
            }
        }
    }


    private fun buildParams(
        value: MutableList<Family>,
        mobile: String,
        nickname: String
    ): MutableList<Map<String, String>> {
        val bindList = mutableListOf<Map<String, String>>()
        // Builds one map per family, using an empty homeId when the family id is null.
        value.forEach { family ->
            bindList.add(mapOf(
                "mobile" to mobile,
                "relation" to nickname,
                "homeId" to (family.id?: "")
            ))

        }

        return bindList

    }

}

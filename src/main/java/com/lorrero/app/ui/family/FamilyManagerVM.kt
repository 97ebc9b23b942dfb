/*
 * Holds the state for a family management screen: the family, its member list, its gateway list
 * and a map of member avatar URLs, with both lists exposed as LiveData of Resource.
 * refreshHomeDetail fetches the home detail, records avatars into membersHead, re-applies them to
 * the members already shown, fills the family's area info and publishes the gateways;
 * refreshMembers fetches members and patches their avatars from the same map. The ViewModel
 * registers with BusUtils on creation and unregisters in onCleared, and its two bus handlers rerun
 * these fetches when an event carries the current mHomeId. family and mHomeId must be set before
 * any refresh runs.
 */
package com.lorrero.app.ui.family

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cn.calterix.base.data.model.Family
import cn.calterix.base.data.model.Gateway
import cn.calterix.base.data.model.Member
import cn.calterix.base.data.model.wrap.AreaInfo
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.data.src.Resource
import cn.calterix.base.data.src.Status
import cn.calterix.base.global.Const
import cn.calterix.base.ui.SimpleVM
import cn.calterix.base.utils.SnackbarExtUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.launch

/**
 *  管理家庭VM
 */
class FamilyManagerVM : SimpleVM() {

    /**
     * Must be assigned before isOwner is read or refreshHomeDetail runs, since reading an
     * unassigned lateinit property throws.
     */
    lateinit var family: Family

    /**
     * Sent with every service call and compared with the home id carried by bus events; it stays
     * empty until the screen sets it.
     */
    var mHomeId: String = ""

    /**
     * Recomputed on each read by comparing the logged-in user id with the family's owner id.
     */
    val isOwner get()= Const.APP.userId == family.ownUserId

    val members = MutableLiveData<Resource<List<Member>>>()

    val gateways = MutableLiveData<Resource<List<Gateway>>>()

    /** 家庭所有成员头像，用来刷新的时候还原 **/
    val membersHead = mutableMapOf<String, String>()

    init {
        BusUtils.register(this)
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the bus from delivering events to a ViewModel whose scope is already cancelled.
        BusUtils.unregister(this)
    }

    /**
     * 刷新家庭详情，包含家庭和网关列表
     */
    fun refreshHomeDetail() {
        viewModelScope.launch {
            try {
                val apiResponse = AliRepository.userService.familyHomeDetail(mHomeId);
                if (apiResponse.isOk()) {
                    apiResponse.data.memberList?.let { memberList ->
                        memberList.forEach {
                            // A null headUrl is stored as an empty string, so every listed member
                            // gets an entry, and a later detail call overwrites entries with the
                            // same id.
                            membersHead[it.id] = it.headUrl ?: ""
                        }

                        // 用最新的头像刷新已展示的成员列表
                        members.value?.let { res ->
                            res.data?.forEach {
                                if (membersHead.contains(it.id)) {
                                    it.headUrl = membersHead[it.id]
                                }
                            }
                            if (res.status == Status.SUCCESS) {
                                members.postValue(res)
                            }
                        }
                    }

                    // Replaces the family's area info with a new object built from the detail
                    // response.
                    family.areaInfo = AreaInfo().apply {
                        provinceId = apiResponse.data.provinceId
                        provinceName = apiResponse.data.provinceName
                        cityId = apiResponse.data.cityId
                        cityName = apiResponse.data.cityName
                        districtId = apiResponse.data.districtId
                        districtName = apiResponse.data.districtName
                        address = apiResponse.data.address
                    }
                    // Gateways come from the detail response, so this call refreshes the gateway
                    // list without refreshGateway.
                    gateways.postValue(Resource.success(apiResponse.data.gatewayList) as Resource<List<Gateway>>)
                } else {
                    // On a response that is not ok, only a tip is shown, and members and gateways
                    // keep their old values.
                    SnackbarExtUtils.showTipView(apiResponse.msg)
                }
            } catch (e: Exception) {
                LogUtils.e("获取家庭详情信息失败: ${e.message}")
                // Only gateways gets the error state; members keeps its previous value.
                gateways.value = Resource.error(e.message)
            }
        }
    }

    fun refreshMembers() {
        viewModelScope.launch {
            members.value = Resource.loading("正在获取")
            try {
                val response = AliRepository.userService.homeAllUser(mHomeId)
                // map keeps the server order and the same objects. Example: if membersHead holds
                // u1 to a.png and the response gives u1 with b.png, u1 is shown with a.png.
                val sortedMembers = response.data.map {
                    // 还原回原本的头像再次展示
                    if (membersHead.contains(it.id)) {
                        it.headUrl = membersHead[it.id]
                    }
                    it
                }
                members.postValue(Resource.success(sortedMembers))
            } catch (e: Exception) {
                members.value = Resource.error(e.message)
                LogUtils.e(e.message)
            }
        }
    }

    fun refreshGateway() {
        viewModelScope.launch {
            gateways.value = Resource.loading("正在获取")
            try {
                val response = AliRepository.userService.gatewayList(mHomeId)
                gateways.postValue(Resource.success(response.data))
            } catch (e: Exception) {
                gateways.value = Resource.error(e.message)
                LogUtils.e(e.message)
            }
        }
    }

    /**
     * Runs on the main thread and ignores events for other homes; gateways are reloaded through
     * refreshHomeDetail.
     */
    @BusUtils.Bus(tag = "event_app_gateway_refresh", threadMode = BusUtils.ThreadMode.MAIN)
    fun notifyRefreshGateway(homeId: String) {
        if (mHomeId == homeId) {
            refreshHomeDetail()
        }
    }

    @BusUtils.Bus(tag = "event_app_member_refresh", threadMode = BusUtils.ThreadMode.MAIN)
    fun notifyRefreshMember(homeId: String) {
        if (mHomeId == homeId) {
            // Both calls launch on their own, so either may finish first; if the detail finishes
            // last, it applies the avatars to a successful member list and posts that list again.
            refreshMembers()
            refreshHomeDetail()
        }
    }
}

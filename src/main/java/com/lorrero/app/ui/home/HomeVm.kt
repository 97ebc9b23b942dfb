/*
 * Exposes home-screen requests as LiveData. Each method wraps one repository call in simpleEmit
 * and returns the resulting Resource stream. redPointLiveData is a plain flag holder that nothing
 * in this class sets.
 */
package com.lorrero.app.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.calterix.base.data.model.FamilyHomeInfo
import cn.calterix.base.data.model.home.HomePageBeanII
import cn.calterix.base.data.model.room.wealth.ExecSceneBean
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.data.src.Resource
import cn.calterix.base.ui.SimpleVM

class HomeVm : SimpleVM() {

  var redPointLiveData = MutableLiveData<Boolean>()

  /**
   * 拉取首页数据
   */
  fun queryHomeData(familyId: String): LiveData<out Resource<HomePageBeanII>> {
    return simpleEmit {
      AliRepository.homeService.getHomeData(familyId)
    }
  }

  /**
   * 家庭被选中(切换)
   */
  fun selectHome(homeId: String): LiveData<out Resource<ExecSceneBean>> {
    return simpleEmit {
      AliRepository.homeService.selectHome(homeId)
    }
  }

  /**
   * 执行场景按钮
   */
  fun operateSceneBtn(btnId: String): LiveData<out Resource<ExecSceneBean>> {
    return simpleEmit {
      AliRepository.homeService.execScene(btnId)
    }
  }

  /**
   * Loads family details through userService, while every other request here goes through
   * homeService.
   */
  fun homeDetail(homeId: String): LiveData<out Resource<FamilyHomeInfo>> {
    return simpleEmit {
      AliRepository.userService.familyHomeDetail(homeId)
    }
  }

}

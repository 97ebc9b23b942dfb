/*
 * Keeps a form map of health-assessment fields and wraps three cookbook service calls, each run
 * through dataResponse or response with the given lifecycle owner and callback. The map starts
 * with blank values, except sex, which is "M". userAssess sends the map as it stands, so callers
 * fill it first.
 */
package cn.calterix.base.data.model

import androidx.lifecycle.LifecycleOwner
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.ext.BasicViewModel
import cn.calterix.base.ext.dataResponse
import cn.calterix.base.ext.response

class HealthModel : BasicViewModel() {
    var hashMap: HashMap<String, String> = HashMap()


    /**
     * Seeds every key the assessment sends, so a field the user never sets is still in the map as
     * an empty string.
     */
    init {
        hashMap["userId"] = ""
        hashMap["age"] = ""
        hashMap["sex"] = "M"
        hashMap["tastes"] = ""
        hashMap["height"] = ""
        hashMap["weight"] = ""
        hashMap["threemeals"] = ""
        hashMap["lifeHabits"] = ""
        hashMap["eatHabits"] = ""
        hashMap["workAndRestHabits"] = ""
        hashMap["diseaseCodes"] = ""
        hashMap["allergyCodes"] = ""
    }


    fun userAssessSelDataResponse(
        owner: LifecycleOwner,
        homeId: String,
        callback: (BaseData) -> Unit
    ) {
        dataResponse(owner, callback) {
            AliRepository.cookbookServiceV2.userAssessSelDataResponse(homeId)
        }
    }

    fun getUserAssessInfo(owner: LifecycleOwner, callback: (ScoreModel) -> Unit) {
        dataResponse(owner, callback) {
            AliRepository.cookbookServiceV2.getUserAssessInfo()
        }
    }

    /**
     * Sends the whole hashMap at call time, so set the form fields before calling. It uses
     * response rather than dataResponse and hands back an untyped Response.
     */
    fun userAssess(owner: LifecycleOwner, callback: (Response<Any?>) -> Unit) {
        response(owner, callback) {
            AliRepository.cookbookServiceV2.userAssess(
                hashMap
            )
        }
    }
}

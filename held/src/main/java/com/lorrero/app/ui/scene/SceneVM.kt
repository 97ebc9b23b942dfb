package com.lorrero.app.ui.scene

import cn.calterix.base.data.model.request.CreateScene
import cn.calterix.base.data.model.scene.SceneWrapInfo
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.ui.SimpleVM

import com.lorrero.app.manager.UserManager

/**
 * Each method wraps one service call in simpleEmit. When no account info is loaded, the home id
 * falls back to an empty string instead of failing.
 */
class SceneVM : SimpleVM() {

    /**
     * This is the page size for the paged list calls. getSceneList receives it as the string "20".
     */
    private val pageSize = 20

    /**
     * isReuse uses the "Y"/"N" form produced by isReuseStr. The default "N" equals
     * isReuseStr(false).
     */
    fun getSceneSmart(
        page: Int,
        isReuse: String = "N"
    ) = simpleEmit {
        repository.sceneService.getSceneList(
            page.toString(),
            pageSize.toString(),
            UserManager.accountInfo.value?.homeId ?: "",
            isReuse
        )
    }


    /**
     * 获取可复用的场景
     */
    fun getSceneReuse() = simpleEmit {
        // Page "1" with size "1000" fetches all reusable scenes in one request, up to 1000 of
        // them.
        repository.sceneService.getSceneList("1", "1000", UserManager.accountInfo.value?.homeId ?: "", isReuseStr(true))
    }


    fun getRecommendSceneList(page: Int) = simpleEmit {
        repository.sceneService.getRecommendSceneList(UserManager.accountInfo.value?.homeId ?: "", page, pageSize)
    }


    /**
     * 获取场景按钮列表
     */
    fun getSceneButton(page: Int) = simpleEmit {
        repository.sceneService.getSceneButtonList(UserManager.accountInfo.value?.homeId ?: "")
    }

    /**
     * 获取场景详情
     */
    fun getSceneDetail() = simpleEmit {
        repository.sceneService.getSceneDetail(SceneManager.sceneId)
    }


    /**
     * 设备树 设备列表接口
     */
    fun getDeviceTree(isTriggerOrCondition: Boolean) = simpleEmit {
        val homeId = UserManager.accountInfo.value?.homeId ?: ""
        // Triggers and conditions use the device tree. Otherwise the device service list is loaded
        // for the same home.
        if (isTriggerOrCondition) {
            repository.sceneService.deviceTreeList(homeId)
        } else {
            repository.sceneService.deviceServiceList(homeId)
        }
    }

    /**
     * 新增或者编辑场景
     */
    fun addOrEdit(info: SceneWrapInfo, isAdd: Boolean) = simpleEmit {
        // This is read before handleIncidentSceneWrap runs, so the endpoint choice does not depend
        // on anything that call changes.
        val hasIncidentUser = info.incidentUserId != null
        SceneManager.handleIncidentSceneWrap()
        if (isAdd) {
            if (hasIncidentUser) {
                repository.sceneService.createSceneIncidentUser(info)
            } else {
                repository.sceneService.createScene(info)
            }


        } else {
            if (hasIncidentUser) {
                repository.sceneService.editSceneIncidentUser(info)
            } else {
                repository.sceneService.editScene(info)

            }
        }
    }

    /**
     * 删除场景
     */
    fun delScene(id: String, isSmartScene: Boolean) = simpleEmit {

        // Anything that is not a smart scene is deleted as a scene button.
        if (isSmartScene) {
            // The incident user comes from SceneManager.info, not from the id argument. That
            // delete path sends the incident user id in place of the home id.
            val incidentUserId = SceneManager.info.incidentUserId
            if (incidentUserId == null)
                repository.sceneService.delScene(id, UserManager.accountInfo.value?.homeId ?: "")
            else
                repository.sceneService.delSceneIncidentUser(id, incidentUserId)
        }

        else
            repository.sceneService.delSceneButton(id)
    }

    fun changeSceneStatus(id: String) = simpleEmit {
        repository.sceneService.changeSceneStatus(id)
    }


    fun changeSndControlStatus(id: String) = simpleEmit {
        repository.sceneService.changeSndControlStatus(id)
    }

    /**
     * 没有场景按钮时新增按钮，否则编辑已有按钮
     */
    fun addSceneToButton(id: String, roomId: String, roomName: String? = null) = simpleEmit {
        val sceneButtonId = SceneManager.sceneButtonId
        val info = SceneManager.info
        // An empty button id means the scene has no button yet, so one is added. Otherwise the
        // existing button is edited by that id.
        if (sceneButtonId.isEmpty()) {
            addSceneToButton(info.name ?: "", id, roomId, roomName)
            repository.sceneService.addSceneButton(
                info.name ?: "",
                id,
                UserManager.accountInfo.value?.homeId ?: "",
                roomId,
                roomName.orEmpty()
            )
        } else {

            repository.sceneService.editSceneButton(
                info.name ?: "",
                id,
                UserManager.accountInfo.value?.homeId ?: "",
                roomId,
                roomName.orEmpty(),
                sceneButtonId
            )

        }
    }


    fun addSceneToButton(
        buttonName: String,
        sceneId: String,
        roomId: String,
        roomName: String?
    ) = simpleEmit {

        repository.sceneService.addSceneButton(
            buttonName,
            sceneId,
            UserManager.accountInfo.value?.homeId ?: "",
            roomId,
            roomName.orEmpty()
        )
    }

    /**
     * 房间
     */
    fun getRoomList() = simpleEmit {
        repository.sceneService.getRoomList(UserManager.accountInfo.value?.homeId ?: "")
    }


    fun actionScene(id: String) = simpleEmit {
        repository.sceneService.executeAutoScene(id)
    }

    fun getServiceSetting(serviceId: String, deviceId: String) = simpleEmit {
        repository.sceneService.getServiceSetting(serviceId, deviceId, UserManager.accountInfo.value?.homeId ?: "")
    }

    fun getRecommendSceneDetail(sceneId: String) = simpleEmit {
        repository.sceneService.getRecommendSceneDetail(sceneId, UserManager.accountInfo.value?.homeId ?: "")
    }


    fun createSceneFromRecommendScene(recommendSceneId: String, createScene: CreateScene) =
        simpleEmit {
            repository.sceneService.createSceneFromRecommendScene(recommendSceneId, createScene)
        }


    fun getDevAttr(devId: String) = simpleEmit {
        repository.sceneService.getDevAttrInfo(devId)
    }


    fun getServiceSettingDetail(serviceId: String) = simpleEmit {
        repository.sceneService.getDevServiceDetailInfo(serviceId)
    }


    /**
     * isEdit is sent as text, so the default is the string "true", not a Boolean.
     */
    fun editDevServiceParam(
        serviceParamId: String,
        value: String,
        isEdit: String = "true"
    ) = simpleEmit {
        repository.sceneService.editDevServiceParam(
            serviceParamId, value, isEdit
        )
    }

    /**
     * 获取场景对应触发词列表
     */
    fun getSceneAudioCommandList(sceneId: String) = simpleEmit {
        repository.sceneService.getSceneAudioCommandList(sceneId)
    }

    /**
     * 新增一个场景触发词
     */
    fun addSceneAudioCommand(
        sceneId: String,
        name: String,
    ) = simpleEmit {
        repository.sceneService.addSceneAudioCommand(sceneId, name)
    }


    /**
     * 修改一个场景触发词
     */
    fun updateSceneAudioCommand(
        id: String,
        name: String,
    ) = simpleEmit {
        repository.sceneService.updateSceneAudioCommand(id, name)
    }

    fun deleteSceneAudioCommand(id: String) = simpleEmit {
        repository.sceneService.deleteSceneAudioCommand(id)
    }


    /**
     * 检查语音触发词是否已存在
     */
    fun checkSceneAudioCommandExists(
        homeId: String,
        name: String
    ) = simpleEmit {
        repository.sceneService.checkSceneAudioCommandExists(
            homeId,
            name
        )
    }




    fun queryDeviceAttr(id: String) = simpleEmit(true) {
        AliRepository.roomService.getDeviceAttr(id)
    }


    /**
     * This maps a Boolean to the "Y"/"N" flag that getSceneList expects.
     */
    fun isReuseStr(isReuse: Boolean):String{
        return if (isReuse) "Y" else "N"
    }

}

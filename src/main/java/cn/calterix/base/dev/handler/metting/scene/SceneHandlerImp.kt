/*
 * Manages one stored custom meeting-room scene and a set of fixed preset scenes. loadSceneCache
 * turns the cached SceneMode into prebuilt action objects held in nullable fields, and
 * executeCustomizeScene later runs whichever fields are set, so loading must come before
 * executing. Preset scenes go by id straight to the DeviceHandler, which is shared with the scene
 * factory and with the exhaust, curtain and projection actions. The item-list methods only return
 * display strings for the view, and loadWeather fetches weather and passes it to the view.
 */
package cn.calterix.base.dev.handler.metting.scene

import cn.calterix.base.R
import cn.calterix.base.base.BaseApplication
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.dev.handler.metting.DeviceListProvider
import cn.calterix.base.dev.handler.metting.DeviceListProviderImp
import cn.calterix.base.dev.handler.metting.scene.action.AirControlAction
import cn.calterix.base.dev.handler.metting.scene.action.AirExhaustAction
import cn.calterix.base.dev.handler.metting.scene.action.AirMode
import cn.calterix.base.dev.handler.metting.scene.action.ColorTemperMode
import cn.calterix.base.dev.handler.metting.scene.action.LightAction
import cn.calterix.base.dev.handler.metting.scene.action.ProjectionAction
import cn.calterix.base.dev.handler.metting.scene.action.WindCurtainAction
import cn.calterix.base.dev.handler.metting.scene.cache.AirControlMode
import cn.calterix.base.dev.handler.metting.scene.cache.LightMode
import cn.calterix.base.dev.handler.metting.scene.cache.SceneCache
import cn.calterix.base.dev.handler.metting.scene.cache.SceneMode
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.ui.SimpleVM
import cn.calterix.base.utils.NetworkUtils
import cn.calterix.base.utils.SnackbarExtUtils

class SceneHandlerImp(val view: SceneView) : SceneHandler {

    /**
     * Light slots filled by initLightAction from LightMode.index: 1, 2 and 3 go to slots 1 to 3,
     * and any other index, including 0, lands in slot 4. When two lights share a slot, only the
     * later one is kept.
     */
    private var lightAction1: LightAction? = null
    private var lightAction2: LightAction? = null
    private var lightAction3: LightAction? = null
    private var lightAction4: LightAction? = null

    /**
     * Filled by initAirControlAction: looperIndex 0 goes to slot 1 and every other value to slot
     * 2, where a later entry replaces an earlier one.
     */
    private var airControlAction1: AirControlAction? = null
    private var airControlAction2: AirControlAction? = null

    private var airExhaustAction: AirExhaustAction? = null

    private var windCurtainAction: WindCurtainAction? = null

    private var projectionAction: ProjectionAction? = null

    /**
     * Holds the saved custom SceneMode; getMode can return null, which every caller here treats as
     * having no custom scene.
     */
    private val sceneCache = SceneCache()

    private val deviceHandler: DeviceHandler =  DeviceHandlerImp(view)

    private val deviceProvider : DeviceListProvider = DeviceListProviderImp()

    /**
     * Built from the same provider and handler as the directly constructed actions, so every
     * action's command goes through one DeviceHandler.
     */
    private val sceneFactory: SceneFactory = SceneFactoryImp(deviceProvider,deviceHandler)

    override fun loadSceneCache() {
        // Earlier actions are cleared first so a deleted or replaced scene cannot still run; when
        // no mode is cached they stay null and executeCustomizeScene does nothing.
        resetActions()
        val sceneMode = sceneCache.getMode()
        if (sceneMode !=null){
            initLightAction(sceneMode.lightList)

            initAirControlAction(sceneMode.airControlMode)

            initAirExhaustAction(sceneMode.airExhaustIsOpen)

            initWindCurtainAction(sceneMode.windCurtainIsOpen)

            initProjectionAction(sceneMode.projectionIsOpen)

            view.showCustomizeScene(sceneMode.sceneName)
        }else{
            view.showEmptyCustomizeScene()
        }
    }

    override fun deleteCustomScene() {
        // The cache is cleared before the actions so a later loadSceneCache cannot rebuild the
        // removed scene.
        sceneCache.clearMode()
        resetActions()
        view.showEmptyCustomizeScene()
    }

    private fun resetActions() {
        lightAction1 = null
        lightAction2 = null
        lightAction3 = null
        lightAction4 = null
        airControlAction1 = null
        airControlAction2 = null
        airExhaustAction = null
        windCurtainAction = null
        projectionAction = null
    }

    override fun hasCustomScene(): Boolean {
        return sceneCache.getMode() != null
    }

    override fun getItemTemperActionList(): List<String> {
        // Fixed display text for a preset scene; a new mutable list is returned on each call.
        return mutableListOf(
            "关闭窗帘",
            "开启排风",
            "打开空调",
            "制冷",
            "26℃",
            "中风速"
        )
    }

    override fun getItemProjectionActionList(): List<String> {
        return mutableListOf(
             "投影仪上电",
            "降下投影仪",
            "打开投影仪",
            "降下幕布",
            "打开电脑电源",
            "打开外射灯",
            "关闭其他灯",
            "关闭窗帘",
            "打开排风"
        )
    }

    override fun getItemTalkActionList(): List<String> {
        return mutableListOf(
            "升起投影仪",
            "关闭投影仪",
            "投影仪断电",
            "收起幕布",
            "关闭电脑电源",
            "打开内射灯",
            "打开外射灯",
            "打开轨道灯",
            "其他灯关闭",
            "关闭窗帘",
            "打开排风"
        )
    }

    override fun getItemOpenRoomActionList(): List<String> {
        return mutableListOf(
            "打开外射灯",
            "打开玄关灯",
            "亮度100",
            "色温5000",
            "打开排风"
        )
    }

    override fun getItemCloseRoomActionList(): List<String> {
        return mutableListOf(
            "升起投影仪",
            "关闭投影仪",
            "投影仪断电",
            "收起幕布",
            "关闭电脑电源",
            "关闭排风",
            "关闭空调",
            "关闭灯光",
            "关闭窗帘"
        )
    }

    override fun getItemCustomActionList(): List<String> {
        // Entries follow a fixed order: air, then lights, then exhaust, curtain and projection.
        // With no cached mode the list is empty.
        val itemList = ArrayList<String>()

        val sceneMode = sceneCache.getMode()
        if (sceneMode!=null){
            getAirActionDesc(sceneMode, itemList)

            getLightActionDesc(sceneMode, itemList)

            getOtherActionDesc(sceneMode, itemList)

        }

        return itemList
    }

    /**
     * Always adds exactly three entries, one open or close line each for exhaust, curtain and
     * projection.
     */
    private fun getOtherActionDesc(
        sceneMode: SceneMode,
        itemList: MutableList<String>
    ) {
        if (sceneMode.airExhaustIsOpen) {
            itemList.add("打开排风")
        } else {
            itemList.add("关闭排风")
        }

        if (sceneMode.windCurtainIsOpen) {
            itemList.add("打开窗帘")
        } else {
            itemList.add("关闭窗帘")
        }

        if (sceneMode.projectionIsOpen) {
            itemList.add("打开投影")
        } else {
            itemList.add("关闭投影")
        }
    }

    private fun getLightActionDesc(
        sceneMode: SceneMode,
        itemList: MutableList<String>
    ) {
        // Names come from list position, not from LightMode.index as initLightAction uses. For
        // example, a light at position 1 with brightness 80 and colorTemper 4000 gives 打开外射灯, 亮度80
        // and 色温4000.
        for ((index, lightMode) in sceneMode.lightList.withIndex()) {
            val desc = when (index) {
                0 -> "内射灯"
                1 -> "外射灯"
                2 -> "灯带"
                3 -> "轨道灯"
                else -> "其他灯"
            }

            // Zero or negative brightness counts as off and adds a single entry with no brightness
            // or colour temperature.
            if (lightMode.brightness <= 0) {
                itemList.add("关闭$desc")
            } else {
                itemList.add("打开$desc")
                itemList.add("亮度${lightMode.brightness}")
                itemList.add("色温${lightMode.colorTemper}")
            }

        }
    }

    private fun getAirActionDesc(
        sceneMode: SceneMode,
        itemList: MutableList<String>
    ) {
        // The number after "空调" is the 0-based list position. The description treats mode "4" as
        // heating and every other value as cooling, and always shows medium wind speed.
        for ((index, airMode) in sceneMode.airControlMode.withIndex()) {
            if (airMode.switch == "0") {
                itemList.add("关闭空调$index")
            } else {
                itemList.add("打开空调$index")
                if (airMode.mode == "4") {
                    itemList.add("制热")
                } else {
                    itemList.add("制冷")
                }
                itemList.add("中速风")
                itemList.add("${airMode.temper}℃")
            }
        }
    }

    override fun executeScene(sceneId: String) {
        // Preset scenes bypass the action fields entirely; the id is wrapped in a command and sent
        // straight to the device handler.
        deviceHandler.invokeScene(
            SceneCommand(sceneId))
    }

    override fun executeCustomizeScene() {
        // Runs the commands built during loadSceneCache in a fixed order: lights, air
        // conditioners, exhaust, curtain, then projection. Unset slots are skipped.
        lightAction1?.execute()
        lightAction2?.execute()
        lightAction3?.execute()
        lightAction4?.execute()

        airControlAction1?.execute()
        airControlAction2?.execute()

        airExhaustAction?.execute()

        windCurtainAction?.execute()

        projectionAction?.execute()
    }

    override fun loadWeather(areaId: String) {
        // With no network, shows a tip and returns without issuing the request or touching the
        // view.
        if (!NetworkUtils.isAvailable()){
            SnackbarExtUtils.showTipView(BaseApplication.appContext.getString(R.string.network_enable))
            return
        }

        val resultLiveData = SimpleVM.simpleEmit {
            AliRepository.userService.newGetWeatherByArea(areaId)
        }

        BaseAttrHandler.customizeSuccessObserver(view,resultLiveData){
            // Null results are dropped, so the view keeps its previous weather.
            if (it !=null){
                this.view.onUpdateWeather(it)
            }
        }
    }

    private fun initLightAction(lightList: List<LightMode>) {
        for (lightMode in lightList) {
            // Only exact values map to a preset: 2700 gives warm and 6500 gives cold, while
            // anything else, such as 5000, stays default.
            var colorTemperMode =  ColorTemperMode.default
            if (lightMode.colorTemper==2700){
                colorTemperMode = ColorTemperMode.warm
            }
            if (lightMode.colorTemper==6500){
                colorTemperMode = ColorTemperMode.cold
            }
            val action = sceneFactory.createLightAction(
                lightIndex = lightMode.index,
                brightness = lightMode.brightness,
                colorTempMode = colorTemperMode
            )
            // Commands are built here at load time, and execute only runs them later.
            action.createCommand()
            when (lightMode.index) {
                1 -> lightAction1 = action
                2 -> lightAction2 = action
                3 -> lightAction3 = action
                else -> lightAction4 = action
            }
        }
    }

    private fun initAirControlAction(airControlList: List<AirControlMode>) {
        for (action in airControlList) {
            // Mode "4" selects heating and every other value selects cooling, matching
            // getAirActionDesc.
            var mode = AirMode.cold
            if (action.mode == "4") {
                mode = AirMode.hot
            }

            val airControlAction = sceneFactory.createAirControlAction(
                loopIndex = action.looperIndex,
                airMode = mode,
                switch = action.switch,
                windSpeed = action.windSpeed,
                temper = action.temper
            )
            airControlAction.createCommand()
            if (action.looperIndex == 0) {
                airControlAction1 = airControlAction
            } else {
                airControlAction2 = airControlAction
            }
        }
    }

    private fun initProjectionAction(isOpen: Boolean) {
        // Unlike the lights and air conditioners, these three actions are created whenever a mode
        // is loaded, whether open or closed.
        val action = ProjectionAction(isOpen, deviceProvider, deviceHandler)
        action.createCommand()
        projectionAction = action
    }

    private fun initWindCurtainAction(isOpen: Boolean) {
        val action = WindCurtainAction(isOpen, deviceProvider, deviceHandler)
        action.createCommand()
        windCurtainAction = action
    }

    private fun initAirExhaustAction(isOpen: Boolean) {
        val action = AirExhaustAction(isOpen, deviceProvider, deviceHandler)
        action.createCommand()
        airExhaustAction = action
    }
}

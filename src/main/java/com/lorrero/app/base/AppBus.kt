package com.lorrero.app.base

import com.blankj.utilcode.util.BusUtils
import com.lorrero.app.manager.UserManager

/**
 * The app's BusUtils receivers. BusUtils delivers a post only to methods registered under its tag,
 * a table its Gradle plugin writes at build time from the @BusUtils.Bus methods; this build runs
 * no such plugin, so the table is kept here. [register] runs once, when the app starts, before
 * any receiver registers itself (BusUtils.register(this) in BaseActivity, BaseFg, BaseDialogFg,
 * the view models and managers).
 */
object AppBus {

    private const val MAIN = "MAIN"

    /** tag, declaring class, method, parameter type ("" for none), thread, sticky. */
    private class Receiver(
        val tag: String,
        val className: String,
        val funName: String,
        val paramType: String = "",
        val threadMode: String = MAIN,
        val sticky: Boolean = false
    )

    private const val UI = "com.lorrero.app.ui"
    private const val STRING = "java.lang.String"
    private const val PAIR = "kotlin.Pair"
    private const val TRIPLE = "kotlin.Triple"
    private const val AREA = "cn.calterix.base.data.model.wrap.AreaInfo"
    private const val DCP = "cn.calterix.base.dev.handler.dcp"

    private val receivers = listOf(
        // account and start chain
        Receiver("refreshTokenFinish", "$UI.home.BaseAct", "refreshTokenFinish"),
        Receiver("needLoginAgain", "$UI.home.HomeAct", "onGotoLogin"),
        Receiver("event_um_set_alias", "com.lorrero.app.manager.UserManager", "setUMPushAlias"),
        // home
        Receiver("Refresh_RedPoint", "$UI.home.HomeAct", "onReadPoint", "boolean"),
        Receiver("Refresh_HomeFg", "$UI.home.HomeFg", "onEvent"),
        Receiver("event_app_onoffline", "$UI.home.HomeFg", "onEvent", PAIR),
        Receiver("Refresh_RoomSubFg", "$UI.room.RoomSubFg", "onEvent", STRING),
        Receiver("event_app_room_name", "$UI.room.setting.RoomSettingActivity", "updateRoomName", PAIR),
        Receiver("event_app_room_name", "$UI.room.RoomFg", "updateRoomName", PAIR),
        // families, members, gateways
        Receiver("event_app_family_refresh", "$UI.family.FamilyManagerActivity", "familyRefresh"),
        Receiver("event_app_family_del", "$UI.family.FamilyManagerActivity", "familyDel", STRING),
        Receiver("event_app_family_title_refresh", "$UI.family.FamilyManagerActivity", "updateFamily", TRIPLE),
        Receiver("event_app_family_title_refresh", "$UI.family.FamilyManagerFg", "updateFamilyTitle", TRIPLE),
        Receiver("event_app_family_title_refresh", "$UI.family.FamilyDetailActivity", "updateFamily", TRIPLE),
        Receiver("event_app_family_refresh_address", "$UI.family.FamilyManagerFg", "updateAddress", PAIR),
        Receiver("event_app_family_refresh_address", "$UI.family.FamilyDetailActivity", "updateAddress", PAIR),
        Receiver("event_app_family_manager_change", "$UI.family.FamilyManagerActivity", "updateFamilyManager", PAIR),
        Receiver("event_app_family_manager_change", "$UI.my.MyFg", "updateFamilyManager", PAIR),
        Receiver("event_app_area_select", "$UI.family.FamilyCreateActivity", "updateArea", AREA),
        Receiver("event_app_area_select", "$UI.family.FamilyEditAddressActivity", "updateArea", AREA),
        Receiver("event_app_member_refresh", "$UI.family.FamilyManagerVM", "notifyRefreshMember", STRING),
        Receiver("event_app_member_name", "$UI.family.MemberDetailActivity", "updateAddress", STRING),
        Receiver("event_app_gateway_refresh", "$UI.family.FamilyManagerVM", "notifyRefreshGateway", STRING),
        Receiver("event_app_gateway_name", "$UI.gateway.GatewayDetailActivity", "updateName", STRING),
        Receiver("udpData", "$UI.gateway.GatewayLanFg", "onUdpData", STRING),
        Receiver("udpData", "$UI.room.treasure.TreasureDoorAct", "onUdpData", STRING),
        Receiver("udpData", "$UI.room.treasure.InvisibleDoorAct", "onUdpData", STRING),
        // messages
        Receiver("event_app_msg_read_all", "$UI.msg.MsgCenterFg", "setReadAll"),
        // cameras
        Receiver("event_ez_update_name", "$UI.ez.MonitorSettingActivity", "updateName", STRING),
        Receiver("event_ez_update_name", "$UI.ez.MonitorListFg", "updateName", STRING),
        Receiver("event_ez_update_name", "$UI.ez.MonitorDetailActivity", "updateName", STRING),
        Receiver("event_ez_talk", "$UI.ez.MonitorDetailActivity", "updateTalk", "boolean"),
        Receiver("event_ez_DEVICE_OFFLINE", "$UI.ez.MonitorDetailActivity", "updateDeviceOffline", PAIR),
        Receiver("event_ez_DEVICE_INFO", "$UI.ez.MonitorDetailActivity", "updateDeviceInfo", STRING),
        Receiver("event_app_date_select", "$UI.ez.MonitorRecordActivity", "onDateSelect", "java.util.Calendar"),
        // scenes
        Receiver("event_app_scene_refresh", "$UI.scene.SceneButtonFg", "refresh", "boolean"),
        Receiver("event_app_scene_refresh", "$UI.scene.SceneSmartFg", "refresh", "boolean"),
        Receiver("event_app_room_select", "$UI.scene.SceneCreateAct", "roomSelect", "int"),
        // scenes: a selection made deeper in the flow closes the screens that led to it
        Receiver("event_app_scene_condition_select", "$UI.scene.SceneDeviceAttrSelectionAct", "sceneConditionSelect", sticky = true),
        Receiver("event_app_scene_condition_select", "$UI.scene.SceneDeviceSubSelectAct", "sceneConditionSelect"),
        Receiver("event_app_scene_condition_select", "$UI.scene.SceneDeviceAttrEditAct", "sceneConditionSelect"),
        Receiver("event_app_scene_condition_select", "$UI.scene.SceneDeviceSelectAct", "sceneConditionSelect"),
        Receiver("event_app_scene_condition_select", "$UI.scene.SceneDeviceServiceMp3PlayEditAct", "sceneConditionSelect"),
        Receiver("event_app_scene_condition_select", "$UI.scene.SceneDeviceServiceMp3TTSEditAct", "sceneConditionSelect"),
        Receiver("event_app_scene_condition_select", "$UI.scene.SceneDeviceServiceMusicEditAct", "sceneConditionSelect"),
        Receiver("event_app_scene_condition_select", "$UI.scene.SceneDeviceServiceSettingSelectAct", "sceneConditionSelect"),
        // infrared remotes
        Receiver("event_app_tag_ir_act_finish", "$UI.room.irrc.SelectBrandActivity", "onEventMessage"),
        // device panels: attributes loaded and changed (BaseDcp, BaseDcpAttrHandler)
        Receiver("AttrLoadFinish", "$UI.room.smartDoor.MaglevDoorActivity", "onAttrLoadFinish", "$DCP.dcp004.DcpAttrProvider004"),
        Receiver("AttrChanged", "$UI.room.smartDoor.MaglevDoorActivity", "onAttrChanged", "$DCP.dcp004.DcpAttrProvider004"),
        Receiver("AttrLoadFinish", "$UI.room.smartWindow.LiftingRailingActivity", "onAttrLoadFinish", "$DCP.dcp002.DcpAttrProvider002"),
        Receiver("AttrChanged", "$UI.room.smartWindow.LiftingRailingActivity", "onAttrChanged", "$DCP.dcp002.DcpAttrProvider002"),
    )

    private var registered = false

    /** Hands the table to BusUtils; once per process. */
    @Synchronized
    fun register() {
        if (registered) return
        registered = true
        val registerBus = BusUtils::class.java.getDeclaredMethod(
            "registerBus4Test",
            String::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
            Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType
        ).apply { isAccessible = true }
        receivers.forEach {
            registerBus.invoke(null, it.tag, it.className, it.funName, it.paramType, "", it.sticky, it.threadMode, 0)
        }
        // UserManager registers itself when it is first made; the push alias event it receives can
        // be posted from a background thread at start-up, and its LiveData must be made on the
        // main thread, so it is made here.
        UserManager.accountInfo
    }
}

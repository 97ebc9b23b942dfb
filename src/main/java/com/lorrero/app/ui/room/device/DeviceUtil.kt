/*
 * Chooses the control screen and the list icon for a room device from a product catalog read once
 * from the type.json asset, where each entry links a target type code and a name to a list of
 * product names. doRoomDeviceItemClick and getRes both look up the target for productName and then
 * branch on that target, often also on the exact product name. Navigation then falls back on
 * product key and type code, and shows a tip when no screen applies. The remaining checks compare
 * product names against fixed lists, and the shared instance keeps the lazily parsed catalog.
 */
package com.lorrero.app.ui.room.device

import android.content.Context
import android.content.Intent

import cn.calterix.base.data.model.ProductType
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.utils.AssetsUtils
import cn.calterix.base.utils.SnackbarExtUtils

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.lorrero.app.R
import com.lorrero.app.ui.room.ACActivity
import com.lorrero.app.ui.room.EarthHotActivity
import com.lorrero.app.ui.room.EnergyBoxActivity
import com.lorrero.app.ui.room.HuiFengActivity
import com.lorrero.app.ui.room.LinearActivity
import com.lorrero.app.ui.room.ShelfActivity
import com.lorrero.app.ui.room.airConditioningWindow.AirConditioningWindowActivity
import com.lorrero.app.ui.room.airControl.AirControlActivity
import com.lorrero.app.ui.room.alarm.AlarmActivity
import com.lorrero.app.ui.room.alarm.HumanActivity
import com.lorrero.app.ui.room.audiovisualCabinet.AudiovisualCabinetActivity
import com.lorrero.app.ui.room.bed.BedAct
import com.lorrero.app.ui.room.bed.BedV2Act
import com.lorrero.app.ui.room.bed.BedV3Activity
import com.lorrero.app.ui.room.bookCase.BookCaseActivity
import com.lorrero.app.ui.room.box.ElectricBoxAct
import com.lorrero.app.ui.room.common.UpDownloadActivity
import com.lorrero.app.ui.room.controller.DriverControllerAct
import com.lorrero.app.ui.room.controller.InfraredRayControllerAct
import com.lorrero.app.ui.room.curtain.CurtainActivity
import com.lorrero.app.ui.room.curtain.SunblindActivity
import com.lorrero.app.ui.room.device.cabinet.CabinetIntegrationAct
import com.lorrero.app.ui.room.device.entrydoor.EntryDoorAct
import com.lorrero.app.ui.room.device.magnetdoor.ECurtainAct
import com.lorrero.app.ui.room.device.magnetdoor.FlatWinAct
import com.lorrero.app.ui.room.device.magnetdoor.MdAct
import com.lorrero.app.ui.room.device.magnetdoor.ShadeWinAct
import com.lorrero.app.ui.room.device.magnetdoor.UpFloatWinAct
import com.lorrero.app.ui.room.device.table.SmartTableActivity
import com.lorrero.app.ui.room.device.table.TableAct
import com.lorrero.app.ui.room.device.table.TableActivity
import com.lorrero.app.ui.room.dimmer.MultiChannelDimmerActivity
import com.lorrero.app.ui.room.door.BalconyDoorActivity
import com.lorrero.app.ui.room.door.DoorAct
import com.lorrero.app.ui.room.door.PushPullDoorActivity
import com.lorrero.app.ui.room.door.SafeDoorActivity
import com.lorrero.app.ui.room.irrc.IRRmtCtlDevListActivity
import com.lorrero.app.ui.room.light.LightAct
import com.lorrero.app.ui.room.lightset.LightSetAct
import com.lorrero.app.ui.room.mp3.Mp3Activity
import com.lorrero.app.ui.room.mp3.Mp3Activity2021
import com.lorrero.app.ui.room.sanitarySystem.SanitarySystemActivity
import com.lorrero.app.ui.room.sensor.NewSensorActivity
import com.lorrero.app.ui.room.sensor.SensorAct
import com.lorrero.app.ui.room.sensor.SensorActivity
import com.lorrero.app.ui.room.sensor.SensorWindActivity
import com.lorrero.app.ui.room.skylight.SkylightActivity
import com.lorrero.app.ui.room.smartDoor.MaglevDoorActivity
import com.lorrero.app.ui.room.smartEnvironment.WuhengDeviceActivity
import com.lorrero.app.ui.room.smartWardrobe.SmartWardrobeActivity
import com.lorrero.app.ui.room.smartWindow.LiftingRailingActivity
import com.lorrero.app.ui.room.smartWindow.RollerShutterActivity
import com.lorrero.app.ui.room.smartWindow.VenetianBlindsActivity
import com.lorrero.app.ui.room.smartWindow.test.CDTJ_7501Activity
import com.lorrero.app.ui.room.strongbox.StrongboxActivity
import com.lorrero.app.ui.room.tableSideBoard.TableSideBoardActivity
import com.lorrero.app.ui.room.tree.TreeAct
import com.lorrero.app.ui.room.tvSportWallCabinet.TVSportWallCabinetActivity
import com.lorrero.app.ui.room.tvStand.TvStandActivity
import com.lorrero.app.ui.room.tvWallCabinet.TvWallCabinetActivity
import com.lorrero.app.ui.room.ventilation.ArefactionActivity
import com.lorrero.app.ui.room.ventilation.NewWindActivity
import com.lorrero.app.ui.room.ventilation.NewWindActivity1
import com.lorrero.app.ui.room.ventilation.NewWindActivity2
import com.lorrero.app.ui.room.ventilation.VentilationActivity
import com.lorrero.app.ui.room.ventilation.VentilationActivityNew
import com.lorrero.app.ui.room.ventilation.VentilationActivity2
import com.lorrero.app.ui.room.wardrobe.WardrobeAct
import com.lorrero.app.ui.room.water.Water1Activity
import com.lorrero.app.ui.room.water.Water2Activity
import com.lorrero.app.ui.room.water.Water3Activity
import com.lorrero.app.ui.room.water.Water4Activity
import com.lorrero.app.ui.room.woodTableSideBoard.WoodTableSideBoardActivity


/**
 * Target codes as written in the catalog's target field, which suits checkDeviceType. The
 * navigation and icon branches below compare literal strings rather than these constants, so
 * editing a value here changes neither of them.
 */
const val DEVICE_TYPE_CKTJ = "CKTJ"  // 窗口推杆（门窗部件）
const val DEVICE_TYPE_DDDT = "DDDT"  // 灯光设备
const val DEVICE_TYPE_ETVG = "ETVG"  // 光触媒空气脉冲消毒净化器
const val DEVICE_TYPE_GCBM = "GCBM"  // 新风ERV（新风模块）
const val DEVICE_TYPE_GTVA = "GTV"  // 空调燃气模块（空调模块）
const val DEVICE_TYPE_KQDK_W = "GCBM-SJ"  // 空气阀门
const val DEVICE_TYPE_AIR_CONTROL = "KQDK"  // 空气阀门
const val DEVICE_TYPE_CDSQ = "CDSQ"  // 门锁
const val DEVICE_TYPE_GGDC = "GGDC"  // 电表
const val DEVICE_TYPE_GCF = "GCF"  //厨房新风净化器
const val DEVICE_TYPE_SKYLIGHT = "KTCM" //天窗
const val DEVICE_TYPE_DBDL = "DBDL" //低压灯
const val DEVICE_TYPE_LD_LCTL = "LD-LCTL" //启停厅灯
const val DEVICE_TYPE_GCFS = "GCFS" //厨房新风
const val DEVICE_TYPE_GSGR = "GSGR"
const val DEVICE_TYPE_MZNO = "MZNO"//门磁

/**
 * Equal to the literal extra key under which doRoomDeviceItemClick attaches the device.
 */
const val KEY_DEVICE = "keyDevice"


class DeviceUtil {

    companion object {
        /**
         * One shared instance, so the catalog is parsed once for every caller that uses it. The
         * public constructor still allows separate instances, and each of those loads its own
         * catalog.
         */
        val instance: DeviceUtil = DeviceUtil()
    }

    /**
     * Product names for which checkStrongBoxHashMonitor returns true. Matching is exact and
     * case-sensitive, so any variant name needs its own entry.
     */
    private val hasMonitorStrongBox: MutableList<String> = mutableListOf(
        "GCFZ-2701A",
        "GCFY-2701A", "GBZZ-2701A", "GBZY-2701A"
    )
    /**
     * Product names for which checkStrongBoxHashBluetooth returns true, matched in the same exact
     * way.
     */
    private val hasBluetoothStrongBox: MutableList<String> = mutableListOf(
        "GCFZ-2702B",  //蓝牙版
        "GCFY-2702B", "GBZZ-2702B", "GBZY-2702B"
    )

    /**
     * Parsed on the first access from any method and reused afterwards. Kotlin's default lazy is
     * synchronized, so concurrent first calls still read the asset only once, on whichever thread
     * arrives first.
     */
    private val deviceConfig: List<ProductType> by lazy {
        AssetsUtils.readConfigArray(Utils.getApp(), "type.json")
    }

    /**
     * Returns true only when productName is listed by a catalog entry whose target equals
     * deviceType. Several entries may share a target, and all of them are checked.
     */
    fun checkDeviceType(deviceType: String, productName: String): Boolean {
        // An empty name is rejected before the catalog is touched, so it never triggers the asset
        // read.
        if (productName.isEmpty()) {
            return false
        }
        deviceConfig.forEach {
            if (it.target == deviceType) {
                it.type.forEach { type ->
                    if (productName == type) {
                        return true
                    }
                }
            }
        }
        // Also reached when deviceType matches no target at all.
        return false
    }


    /**
     * Resolves the device's target from the catalog and picks a screen Intent by target and
     * product name. It then starts that screen with the device attached, or shows a tip when
     * nothing applies.
     */
    fun doRoomDeviceItemClick(context: Context, device: CommonlyUsedDevice) {
        val productKey = device.productKey
        val productTypeCode = device.productTypeCode
        val productName = device.productName
        var type = ""
        var name = ""
        // There is no break, so when a product name is listed under several entries, the last one
        // in the catalog decides type and name. An unlisted name leaves type empty, which matches
        // no branch below.
        deviceConfig.forEach {
            if (it.type.contains(productName)) {
                type = it.target
                name = it.name
            }
        }
        LogUtils.d("DeviceUtil", "doRoomDeviceItemClick:$productKey,$productName,$type,$name ")
        // Stays null for any target without a branch and for branches that assign nothing, which
        // routes the device to the fallback checks.
        var intent: Intent? = null
        when (type) {
            "CDPQ" -> {
                // Within CDPQ two exact names get their own screens, and every other CDPQ product
                // opens the generic UpDownloadActivity.
                intent = if (productName == "CDPQ-1355A") {
                    Intent(context, FlatWinAct::class.java)
                } else if (productName == "CDSQ-1353A") {
                    Intent(context, UpFloatWinAct::class.java)
                } else Intent(context, UpDownloadActivity::class.java)
            }
            "EWCN" -> {
                intent = Intent(context, ArefactionActivity::class.java)
            }
            "GCBM-SJ" -> {
                intent = Intent(context, WoodTableSideBoardActivity::class.java)
            }
            "ETVG" -> {
                intent = Intent(context, TvStandActivity::class.java)
            }
            "CDKJ" -> {
                // Only the two listed names open SunblindActivity; every other CDKJ product opens
                // ECurtainAct.
                intent = if (productName == "NKHD-DY01" || productName == "NKHD-DY03") {
                    Intent(context, SunblindActivity::class.java)
                } else {
                    Intent(context, ECurtainAct::class.java)
                }
            }
            "NJLD-DY" -> {
                intent = if (productName == "NJLD-DY03") {
                    Intent(context, VenetianBlindsActivity::class.java)
                } else {
                    Intent(context, RollerShutterActivity::class.java)
                }
            }
            "EWFO" -> {
                intent = Intent(context, SanitarySystemActivity::class.java)
            }
            "CDSQ" -> {
                intent = Intent(context, CurtainActivity::class.java)
            }
            "BED" -> {
                // A BED product not listed here leaves intent null. It then falls through to the
                // fallback checks, and to the tip unless a fallback key matches.
                when (productName) {
                    "QXTY-0204A" -> {
                        intent = Intent(context, BedV3Activity::class.java)
                    }
                    "QCDB-0201A" -> {
                        // BedAct and BedV2Act build their own intents from the device, and the
                        // keyDevice extra is still added at the end like for every other intent.
                        intent = BedAct.generalIntent(context, device)
                    }
                    "QCDZ-0201A" -> {
                        intent = BedV2Act.generalIntent(context, device)
                    }
                }
            }
            "MLTQ" -> {
                intent = if (productName == "MLTQ-2006A" || productName == "MLTQ-2007A" || productName == "MLTQ-2008A") {
                    Intent(context, MaglevDoorActivity::class.java)
                } else {
                    Intent(context, DoorAct::class.java)
                }
            }
            "KMKC" -> {
                intent = Intent(context, EnergyBoxActivity::class.java)
            }
            "KRJY" -> {
            }
            "GCFS" -> {
            }
            "DDDT" -> {
                // The KRJY and GCFS branches above assign nothing, so those devices reach the
                // fallback checks with a null intent.
                intent = Intent(context, TreeAct::class.java)
            }
            "XCTZ" -> {
                // Exact names choose among five ventilation screens, and any other XCTZ name uses
                // VentilationActivity.
                when (productName) {
                    "CDPQ-1354A", "CDPQ-1356A" -> {
                        intent = Intent(context, VentilationActivityNew::class.java)
                    }
                    "XBGJ-180FA", "XCTJ-20CMB" -> {
                        intent = Intent(context, VentilationActivity2::class.java)
                    }
                    "XBGJ-180FB" -> {
                        intent = Intent(context, NewWindActivity::class.java)
                    }
                    "XDDJ-100FA" -> {
                        intent = Intent(context, NewWindActivity1::class.java)
                    }
                    "EWPA-0300" -> {
                        intent = Intent(context, NewWindActivity2::class.java)
                    }
                    else -> intent = Intent(context, VentilationActivity::class.java)
                }


            }
            "ZZZA" -> {
                // Only ZZZA-2801B opens TableActivity. Other names get TableAct with 2, while the
                // CZYX branch passes 1 for its unlisted names.
                intent = if (productName == "ZZZA-2801B") Intent(
                    context,
                    TableActivity::class.java
                ) else TableAct.generalIntent(context, 2)
            }
            "CZYX" -> {
                when (productName) {
                    "CZYX-1601B" -> intent = Intent(context, TableActivity::class.java)
                    "CZJY-TZ01" -> intent = Intent(context, SmartTableActivity::class.java)
                    else -> intent = TableAct.generalIntent(context, 1)
                }
            }
            "GCJZ" -> {
                // The defaults apply to unlisted names. For example, GCJZ-3605A yields roomCount
                // 2, isGx false, isHaveScreen false and enableExtra true, while GCZZ-4201A yields
                // 3, true, true and true.
                var roomCount = 1
                var isGx = false
                var isHaveScreen = false
                var enableExtra = true
                when (productName) {
                    "GCJZ-3601B" -> {
                        isGx = false
                        isHaveScreen = false
                        roomCount = 1
                    }
                    "GCJZ-3604A", "GCJZ-3604B", "GCJZ-3605A", "GCJZ-3606A" -> {
                        isGx = false
                        isHaveScreen = false
                        roomCount = 2
                    }
                    "GCJM-3601A", "GCJZ-3607A" -> {
                        isGx = true
                        isHaveScreen = true
                        roomCount = 2
                    }
                    "GCZZ-4101A", "GCZZ-4201A" -> {
                        isGx = true
                        isHaveScreen = true
                        roomCount = 3
                    }
                    "GCZZ-2701A" -> {
                        //GCZZ-2701A有触摸屏，四方房
                        isGx = true
                        isHaveScreen = true
                        roomCount = 4
                    }
                    "GCJZ-3601A", "GCJZ-3602A", "GCJZ-3603A" -> {
                        // These three names get the same result as the else branch: roomCount 1,
                        // both flags false and enableExtra false.
                        enableExtra = false
                    }
                    else -> {
                        enableExtra = false
                    }
                }
                intent = CabinetIntegrationAct.generalIntent(
                    context,
                    roomCount,
                    isGx,
                    isHaveScreen,
                    enableExtra
                )
            }
            "EY" -> {
                // The EY and YGL branches map the same four names to SmartWardrobeActivity and all
                // other names to WardrobeAct.
                intent = when (productName) {
                    "EYDC-2000", "EYLB-0150", "EYLC-0150", "ESNQ-24B1" -> Intent(
                        context,
                        SmartWardrobeActivity::class.java
                    )
                    else -> Intent(context, WardrobeAct::class.java)
                }
            }
            "YGL" -> {
                intent = when (productName) {
                    "EYDC-2000", "EYLB-0150", "EYLC-0150", "ESNQ-24B1" -> Intent(
                        context,
                        SmartWardrobeActivity::class.java
                    )
                    else -> Intent(context, WardrobeAct::class.java)
                }
            }
            "AM" -> {
                intent = Intent(context, MdAct::class.java)
            }
            "GCF" -> {
                intent = Intent(context, StrongboxActivity::class.java)
            }
            "GTV" -> {
                // This is a prefix match, so any name starting with GTVS-6027, whatever follows,
                // opens the sports wall cabinet screen.
                intent = if (productName.startsWith("GTVS-6027")) {
                    Intent(context, TVSportWallCabinetActivity::class.java)
                } else {
                    Intent(context, TvWallCabinetActivity::class.java)
                }
            }
            "KTCM" -> intent = Intent(context, SkylightActivity::class.java)
            "CKTJ" -> intent = Intent(context, AirConditioningWindowActivity::class.java)
            "FSNY" -> intent = Intent(context, WuhengDeviceActivity::class.java)
            "KQDK" -> {
                intent = Intent(context, AirControlActivity::class.java)
            }
            "KQDN" -> {
                intent = Intent(context, EarthHotActivity::class.java)
            }

            "MZNQ" -> {
                intent = Intent(context, SafeDoorActivity::class.java)
            }
            "KPTY" -> {
                // isMp32021 decides between the two MP3 screens using one exact name.
                intent =
                    if (isMp32021(productName)) Intent(context, Mp3Activity2021::class.java)
                    else Intent(
                        context,
                        Mp3Activity::class.java
                    )
            }
            "KQDY" -> {
                intent = IRRmtCtlDevListActivity.generalIntent(context, device)
            }
            "GGDC" -> intent = Intent(context, AudiovisualCabinetActivity::class.java)
            "DBDL" -> intent = Intent(context, LightSetAct::class.java)
            "GSGR" -> intent = Intent(context, BookCaseActivity::class.java)
            "MFNJ" -> {
                intent = Intent(context, EntryDoorAct::class.java)
            }
            "KCZC" -> {
                // Names are checked in order. A KMKC-0108A listed under KCZC opens ElectricBoxAct
                // here, and unlisted names open SensorAct.
                intent = when (productName) {
                    "KCGQ-0109", "KCGQ-0110" -> Intent(context, SensorWindActivity::class.java)
                    "KCGQ-0108" -> Intent(context, SensorActivity::class.java)
                    "KMKC-0108A" -> Intent(context, ElectricBoxAct::class.java)
                    else -> Intent(context, SensorAct::class.java)
                }
            }
            "CDNQ" -> {
                intent = Intent(context, LinearActivity::class.java)
            }
            "CDTJ" -> {
                intent = Intent(context, LiftingRailingActivity::class.java)
            }
            "JLGD" -> {
                intent = Intent(context, LiftingRailingActivity::class.java)
            }
            "YDWJ" -> {
                intent = Intent(context, LinearActivity::class.java)
            }
            "GCBM" -> {
                intent = Intent(context, TableSideBoardActivity::class.java)
            }
            "MDTJ" -> {
                // Two CDTJ-prefixed names listed under MDTJ get their own screens, and any other
                // MDTJ name opens PushPullDoorActivity.
                intent = when (productName) {
                    "MLTJ-1684B" -> {
                        Intent(context, BalconyDoorActivity::class.java)
                    }
                    "CDTJ-1501" -> Intent(context, LiftingRailingActivity::class.java)
                    "CDTJ-7501" -> Intent(context, CDTJ_7501Activity::class.java)
                    else -> {
                        Intent(context, PushPullDoorActivity::class.java)
                    }
                }
            }
            "KCGL" -> {
                intent = Intent(context, NewSensorActivity::class.java)
            }
            "MFFJ" -> {
                intent = Intent(context, LinearActivity::class.java)
            }
            "KCGM" -> {
                intent = AlarmActivity.generalIntent(context, device)
            }
            "MZNO" -> {
                intent = Intent(context, EntryDoorAct::class.java)
            }
            "XHFJ" -> {
                intent = Intent(context, HuiFengActivity::class.java)
            }
            "LD-SDVWL" -> {
                // Only LD-SCTWL01A gets the infrared controller, and every other name under this
                // target gets the driver controller. Both intents are built from the device.
                if (productName == "LD-SCTWL01A") {
                    intent = InfraredRayControllerAct.generalIntent(context, device)
                } else
                    intent = DriverControllerAct.generalIntent(context, device)
            }
            "LD-LCTL" -> {
                intent = Intent(context, MultiChannelDimmerActivity::class.java)
            }
            "GXZP" -> {
                intent = Intent(context, ShelfActivity::class.java)
            }
            "KCGY" -> {
                intent = AlarmActivity.generalIntent(context, device)
            }
            "KCGH" -> {
                intent = HumanActivity.generalIntent(context, device)
            }
            "KCGS" -> {
                intent = AlarmActivity.generalIntent(context, device)
            }
            "ZWT" -> {
                // The else branch hands back intent, which is still null at this point, so an
                // unlisted ZWT name goes on to the fallback checks.
                intent = when (productName) {
                    "ZWT-C808" -> Intent(context, Water1Activity::class.java)
                    "RS-AFA1000-01" -> Intent(context, Water4Activity::class.java)
                    "JLY-C4000" -> Intent(context, Water2Activity::class.java)
                    "ZWL-AW" -> Intent(context, Water3Activity::class.java)
                    else -> intent
                }
            }
        }

        // The fallbacks run only when no branch produced an intent. They are independent ifs, so a
        // later match overwrites an earlier one: a productTypeCode of fresh_air_window wins over
        // the ShadeWinAct and ACActivity keys, and a key in the LightAct list wins over the type
        // code.
        if (intent == null) {
            if (productKey == "a1BX7eePp5Q" || productKey == "a1FErCO2bpn") {
                intent = Intent(context, ShadeWinAct::class.java)
            }
            if (productKey == "a1anz6lkm90") {
                intent = Intent(context, ACActivity::class.java)
            }
            if (productTypeCode == "fresh_air_window") {
                intent = Intent(context, NewWindWinAct::class.java)
            }
            if (productKey == "a10gh6AENPL" || productKey == "a1trGqZTiMm"
                || productKey == "a1qoNw7JXbh" || productKey == "a16gRHoX2FA"
                || productKey == "a1ZbWoV9MBM" || productKey == "a1GyBzcGIzK"
                || productKey == "a1ZbWoV9MBM" || productKey == "a1GyBzcGIzK"
                || productKey == "a11jOC5ECty" || productKey == "a1trGqZTiMm"
                || productKey == "a10gh6AENPL" || productKey == "a16gRHoX2FA"
                || productKey == "a1dSzoqbJlh" || productKey == "a1CdUkF8kxG"
                || productKey == "a1OZdM5k2t6" || productKey == "a1CdUkF8kxG"
                || productKey == "a1OZdM5k2t6"
            ) {
                intent = Intent(context, LightAct::class.java)
            }
        }
        // Every chosen intent, including those from generalIntent builders, gets the device under
        // keyDevice before it is started on the given context.
        if (intent != null) {
            intent.putExtra("keyDevice", device)
            context.startActivity(intent)
        } else {
            // Shown when neither the branches nor the fallbacks chose a screen, for example for a
            // product name missing from the catalog whose key matches no fallback.
            SnackbarExtUtils.showTipView("暂无更多操作，敬请期待！")
        }
    }


    /**
     * The comparison is exact and case-sensitive, and any other KPTY name opens Mp3Activity
     * instead.
     */
    fun isMp32021(productName: String): Boolean {
        return "KPTY-0102A" == productName
    }

    /**
     * Picks the icon resource for a device card. Exact product-name checks run first, then one
     * product-key check, and only then the catalog target lookup, so an early name match overrides
     * whatever its target would give.
     */
    fun getRes(device: CommonlyUsedDevice): Int {
        // This default survives only through the KMKC-0108B branch. Every other branch overwrites
        // it, and the catalog branch always assigns a value through its else case.
        var res = R.mipmap.icon_cardtype_device_electricbox
        if (device.productName == "KCGS-0101") {
            res = R.drawable.icon_water_record
        } else if (device.productName == "KCGM-0101") {
            res = R.drawable.icon_gas_record

        } else if (device.productName == "KCGY-0101") {
            res = R.drawable.icon_smoke_record
        } else if (device.productName == "KCGH-0101") {
            res = R.drawable.ic_human_alarm
        } else if (device.productName == "KCGL-0101") {
            res = R.drawable.icon_cardtype_indoorsensor

        } else if (device.productName == "EWCN-0001A") {
            res = R.drawable.icon_room_devicetab_bathroom_heater
        } else if (device.productName == "EWFO-0001") {
            res = R.drawable.icon_weiyu
        } else if (device.productName == "XHFJ-0001A") {
            res = R.drawable.icon_huifeng
        } else if (device.productName == "KMKC-0108B") {
            // 保持默认图标
        } else if (device.productKey == "a1anz6lkm90") {
            res = R.mipmap.icon_cardtype_device_airconditioner
        } else {
            var deviceType = ""
            // Uses the same last-match scan as doRoomDeviceItemClick. An unlisted name leaves
            // deviceType empty and lands in the else case below.
            deviceConfig.forEach {
                if (it.type.contains(device.productName)) {
                    deviceType = it.target
                }
            }
            // For example, a product listed under target KCZC with the name KCZC-0102A gets the
            // socket icon, while other KCZC names get the indoor sensor icon. Any target without a
            // case, such as MDTJ, gets the all-devices icon.
            res = when (deviceType) {
                "AM" -> R.mipmap.icon_cardtype_device_door
                "BED" -> R.mipmap.icon_cardtype_bed
                "CDPQ" -> R.mipmap.icon_cardtype_device_window
                "CDKJ" -> R.mipmap.icon_cardtype_device_curtain
                "CZYX" -> R.drawable.icon_room_devicetab_table
                "DBDL" -> R.mipmap.icon_cardtype_device_light
                "DDDT" -> R.mipmap.icon_room_devicetab_lights
                "EY" -> R.mipmap.wardrobe
                "GCF" -> R.drawable.icon_cardtype_device_wealth
                "GCFS" -> R.mipmap.icon_cardtype_device_door

                "GCJZ" -> R.mipmap.icon_cardtype_device_cabinet
                "GGDC" -> {
                    // GGDC and GTV both use the GTVS-6027 prefix test, so a matching name gets the
                    // sports TV icon under either target.
                    if (device.productName.startsWith("GTVS-6027")) {//运动
                        R.drawable.ic_device_list_tv_spoort
                    } else {
                        R.drawable.ic_device_tv
                    }
                }
                "GSGR" -> R.drawable.ic_bookcase
                "GTV" -> {
                    if (device.productName.startsWith("GTVS-6027")) {//运动
                        R.drawable.ic_device_list_tv_spoort
                    } else {
                        R.drawable.ic_device_tv
                    }
                }
                "KCGH" -> R.mipmap.icon_cardtype_device_indoorsensor
                "KCGL" -> R.mipmap.icon_cardtype_device_indoorsensor
                "KCGM" -> R.mipmap.icon_cardtype_device_indoorsensor
                "KCGS" -> R.mipmap.icon_cardtype_device_indoorsensor
                "KCGY" -> R.mipmap.icon_cardtype_device_indoorsensor
                "KCZC" -> {
                    when (device.productName) {
                        "KMKC-0108A" -> R.mipmap.icon_cardtype_device_electricbox
                        "KCZC-0102A" -> R.mipmap.icon_cardtype_device_socket
                        else -> R.mipmap.icon_cardtype_device_indoorsensor//默认
                    }
                }
                "KPTY" -> R.mipmap.mp3
                "KQDK" -> R.drawable.icon_cardtype_airconditioner
                "KQDY" -> R.drawable.icon_hot_control
                "MFNJ" -> R.mipmap.icon_cardtype_device_door
                "MLTQ" -> R.mipmap.icon_cardtype_device_door
                "MZNO" -> R.mipmap.icon_room_devicetab_icon_room_devicetab_entrance_door
                "MZNQ" -> R.drawable.ic_icon_cardtype_door2
                "XCTZ" -> R.mipmap.icon_cardtype_device_airfiltration
                "YGL" -> R.mipmap.wardrobe
                "ZWT" ->
                    when (device.productName) {
                        "ZWL-AW" -> R.drawable.icon_drinking_machine
                        "ZWT-C808" -> R.drawable.ic_icon_water_purifier
                        "JLY-C4000" -> R.drawable.ic_icon_water_central_purifier
                        else -> R.drawable.icon_water_softener
                    }
                "ZZZA" -> R.drawable.icon_room_devicetab_island
                "CKTJ" -> R.drawable.ic_air_wind//空调窗
                "LD-SDVWL" -> {
                    // Mirrors the navigation split for this target: LD-SCTWL01A gets the sensor
                    // icon and every other name gets the electric box icon.
                    if (device.productName == "LD-SCTWL01A") {
                        R.mipmap.icon_cardtype_device_indoorsensor
                    } else
                        R.mipmap.icon_cardtype_device_electricbox
                }
                "FSNY" -> R.drawable.icon_wuheng
                else -> R.mipmap.icon_room_devicetab_alldevice
            }
        }
        return res
    }

    /**
     * True only for the two exact names, so any other product, including other MZNO models,
     * returns false.
     */
    fun hasTempPwdFunction(device: CommonlyUsedDevice): Boolean {
        return "MZNO-8001A" == device.productName
                || "MZNO-8001B" == device.productName
    }

    /**
     * A linear scan that returns on the first exact match. It returns false for an unmatched name.
     */
    fun checkStrongBoxHashMonitor(device: CommonlyUsedDevice): Boolean {
        hasMonitorStrongBox.forEach {
            if (it == device.productName) {
                return true
            }
        }
        return false
    }

    /**
     * The same scan over the Bluetooth list, kept separate, so a name must appear in this list to
     * pass this check.
     */
    fun checkStrongBoxHashBluetooth(device: CommonlyUsedDevice): Boolean {
        hasBluetoothStrongBox.forEach {
            if (it == device.productName) {
                return true
            }
        }
        return false
    }
}

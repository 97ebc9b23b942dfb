/*
 * Checks that DeviceUtil's room click opens the screen each device model calls for. Each device is
 * clicked from a bare host activity, and the screen is read from the intent the shadow recorded,
 * with its package prefix trimmed. The same device must be passed on under KEY_DEVICE. Devices
 * named only by productName are checked against the kinds table. Unlisted models are checked
 * against productKey and productTypeCode, including which wins when both are given. Some cases
 * must start nothing.
 */
package com.lorrero.app.ui.room.device

import android.app.Activity
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The dispatcher: each kind of device (type.json target, then model) opens its own screen. */
@RunWith(RobolectricTestRunner::class)
class DeviceUtilTest {

    /**
     * Pairs of productName and expected screen class, with the "com.lorrero.app.ui.room." and
     * "device." prefixes taken off. Short names like "CDPQ" sit beside full ones like
     * "CDPQ-1355A", and each is opened on its own, so the order of this list has no effect. Names
     * with no dot, such as "EnergyBoxActivity", are classes whose name is left with no package
     * part once both prefixes are removed.
     */
    private val kinds = listOf(
        "CDPQ-1355A" to "magnetdoor.FlatWinAct", "CDSQ-1353A" to "magnetdoor.UpFloatWinAct",
        "CDPQ" to "common.UpDownloadActivity", "EWCN-0001A" to "ventilation.ArefactionActivity",
        "GCBM-SJ" to "woodTableSideBoard.WoodTableSideBoardActivity", "ETVG-0101A" to "tvStand.TvStandActivity",
        "NKHD-DY01" to "curtain.SunblindActivity", "CDKJ-0101A" to "magnetdoor.ECurtainAct",
        "NJLD-DY03" to "smartWindow.VenetianBlindsActivity", "NJLD-DY01" to "smartWindow.RollerShutterActivity",
        "EWFO-0001" to "sanitarySystem.SanitarySystemActivity", "CDSQ" to "curtain.CurtainActivity",
        "QXTY-0204A" to "bed.BedV3Activity", "QCDB-0201A" to "bed.BedAct", "QCDZ-0201A" to "bed.BedV2Act",
        "MLTQ-2006A" to "smartDoor.MaglevDoorActivity", "MLTQ" to "door.DoorAct",
        "KMKC-0108B" to "EnergyBoxActivity", "DDDT-MG01A" to "tree.TreeAct",
        "CDPQ-1354A" to "ventilation.VentilationActivityNew", "XBGJ-180FA" to "ventilation.VentilationActivity2",
        "XBGJ-180FB" to "ventilation.NewWindActivity", "XDDJ-100FA" to "ventilation.NewWindActivity1",
        "EWPA-0300" to "ventilation.NewWindActivity2", "XCTZ" to "ventilation.VentilationActivity",
        "ZZZA-2801B" to "table.TableActivity", "ZZZA" to "table.TableAct", "CZJY-TZ01" to "table.SmartTableActivity",
        "GCZZ-2701A" to "cabinet.CabinetIntegrationAct", "EYDC-2000" to "smartWardrobe.SmartWardrobeActivity",
        "YGL" to "wardrobe.WardrobeAct", "AM" to "magnetdoor.MdAct", "GCFZ-2701A" to "strongbox.StrongboxActivity",
        "GTVS-6027" to "tvSportWallCabinet.TVSportWallCabinetActivity", "GTV" to "tvWallCabinet.TvWallCabinetActivity",
        "KTCM" to "skylight.SkylightActivity", "CKTJ" to "airConditioningWindow.AirConditioningWindowActivity",
        "FSNY" to "smartEnvironment.WuhengDeviceActivity", "KQDK" to "airControl.AirControlActivity",
        "KQDN" to "EarthHotActivity", "MZNQ-8011" to "door.SafeDoorActivity", "KPTY-0102A" to "mp3.Mp3Activity2021",
        "KPTY" to "mp3.Mp3Activity", "KQDY" to "irrc.IRRmtCtlDevListActivity",
        "GGDC" to "audiovisualCabinet.AudiovisualCabinetActivity", "DBDL" to "lightset.LightSetAct",
        "GSGR-0101A" to "bookCase.BookCaseActivity", "MFNJ" to "entrydoor.EntryDoorAct",
        "KCGQ-0109" to "sensor.SensorWindActivity", "KCGQ-0108" to "sensor.SensorActivity",
        "KMKC-0108A" to "box.ElectricBoxAct", "KCGQ-0107A" to "sensor.SensorAct", "CDNQ-1201" to "LinearActivity",
        "CDTJ-1501A" to "smartWindow.LiftingRailingActivity", "GCBM" to "tableSideBoard.TableSideBoardActivity",
        "MLTJ-1684B" to "door.BalconyDoorActivity", "CDTJ-7501" to "smartWindow.test.CDTJ_7501Activity",
        "MDTJ" to "door.PushPullDoorActivity", "KCGL-0101" to "sensor.NewSensorActivity",
        "KCGM-0101" to "alarm.AlarmActivity", "MZNO-8001A" to "entrydoor.EntryDoorAct",
        "XHFJ-0001A" to "HuiFengActivity", "LD-SCTWL01A" to "controller.InfraredRayControllerAct",
        "LD-SDVWL" to "controller.DriverControllerAct", "LD-LCTL" to "dimmer.MultiChannelDimmerActivity",
        "GXZP" to "ShelfActivity", "KCGH-0101" to "alarm.HumanActivity", "ZWT-C808" to "water.Water1Activity",
        "JLY-C4000" to "water.Water2Activity", "ZWL-AW" to "water.Water3Activity",
        "RS-AFA1000-01" to "water.Water4Activity"
    )

    /**
     * Gives null when the click starts no activity; otherwise it checks the passed device and
     * returns the trimmed class name.
     */
    private fun open(device: CommonlyUsedDevice): String? {
        // A plain Activity is enough as the host; only the intent it is asked to start is read.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        DeviceUtil.instance.doRoomDeviceItemClick(activity, device)
        // The shadow keeps the started intent instead of launching it, and null means the click
        // opened nothing.
        val started = shadowOf(activity).nextStartedActivity ?: return null
        // The started screen must get a device with the same productName as the one clicked.
        assertEquals(device.productName, started.getParcelableExtra<CommonlyUsedDevice>(KEY_DEVICE)!!.productName)
        // The room prefix is removed, then "device.", so
        // "com.lorrero.app.ui.room.box.ElectricBoxAct" gives "box.ElectricBoxAct".
        return started.component!!.className.removePrefix("com.lorrero.app.ui.room.").removePrefix("device.")
    }

    @Test
    fun eachKindOpensItsScreen() {
        // The model name is the assertion message, so a failure says which kind went to the wrong
        // screen.
        kinds.forEach { (name, screen) ->
            assertEquals(name, screen, open(CommonlyUsedDevice(productName = name)))
        }
    }

    @Test
    fun unlistedModelsFallBackOnKeysOrStayPut() {
        // With productName "X" matching no kind, the productKey picks the screen.
        assertEquals("ACActivity", open(CommonlyUsedDevice(productName = "X", productKey = "a1anz6lkm90")))
        // With neither name nor key known, the productTypeCode picks the screen.
        assertEquals("NewWindWinAct", open(CommonlyUsedDevice(productName = "X", productTypeCode = "fresh_air_window")))
        // the light keys win over the fresh-air window
        assertEquals("light.LightAct",
            open(CommonlyUsedDevice(productName = "X", productKey = "a1trGqZTiMm", productTypeCode = "fresh_air_window")))
        // a listed type whose branch opens nothing, and an unknown model: no screen
        assertNull(open(CommonlyUsedDevice(productName = "KRJY")))
        // "ZWT-C808" is listed and "ZWT-OTHER" shares its start, yet it must open nothing.
        assertNull(open(CommonlyUsedDevice(productName = "ZWT-OTHER")))
    }
}

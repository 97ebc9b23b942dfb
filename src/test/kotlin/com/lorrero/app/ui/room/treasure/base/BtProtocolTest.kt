package com.lorrero.app.ui.room.treasure.base

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBluetoothGatt
import stubs.device.TreasureLock

/**
 * The treasure door's BLE orders against the stand-in lock; the lock's packets reach BtService
 * as the gatt notifies them, in chunks of at most 20 bytes.
 */
@RunWith(RobolectricTestRunner::class)
class BtProtocolTest {

    private val lock = TreasureLock(password = "123456")
    private lateinit var service: BtService
    private lateinit var callback: GattCallback
    private val gatt by lazy {
        ShadowBluetoothGatt.newInstance(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"))
    }
    private val notify = BluetoothGattCharacteristic(UUID_CHAR_READ_NOTIFY, 0, 0)
    private val replies = mutableListOf<Int>()

    private fun notifyApp(packet: ByteArray) = BlueToothUtil.splitPacketFor20Byte(packet).forEach {
        notify.value = it
        callback.onCharacteristicChanged(gatt, notify)
    }

    @Before
    fun setUp() {
        service = Robolectric.buildService(BtService::class.java).create().get()
        callback = GattCallback(service)
        service.replyCb = { type, _ -> replies += type }
        // the lock's sync order gives the app the sync code its later orders carry
        notifyApp(lock.syncOrder())
    }

    @Test
    fun openWithRightPasswordIsAnsweredAsOpen() {
        notifyApp(lock.answer(BlueToothOrder.getOpenDoorOrder("123456"))!!)
        notifyApp(lock.answer(BlueToothOrder.getCloseDoorRightOrder())!!)
        assertEquals(listOf("03", "0B"), lock.received)
        assertEquals(listOf(TYPE_OPEN, TYPE_CLOSE_R), replies)
    }

    @Test
    fun wrongPasswordIsReportedAsSuch() {
        notifyApp(lock.answer(BlueToothOrder.getOpenDoorLeftOrder("654321"))!!)
        assertEquals(listOf(TYPE_PSW_WRONG), replies)
    }

    @Test
    fun syncReplyAndAppPasswordOrderCarryValidCrc() {
        // the app password order is cut to 27 bytes before its CRC: the lock must still read it
        assertNull(lock.answer(BlueToothOrder.getSynOrderReplyOrder()))
        lock.answer(BlueToothOrder.getAppPasInputOrder("000000"))
        assertEquals(listOf("00", "07"), lock.received)
    }
}

@file:JvmName("BluetoothGattDispatchImpKt")

package cn.calterix.base.dev.handler.strongbox.bluetooth.connect

import java.util.UUID

/**
 * All four are 16-bit UUIDs on the Bluetooth base UUID.
 */
val UUID_SERVICE: UUID = UUID.fromString("0000ab00-0000-1000-8000-00805f9b34fb")
val UUID_CHAR_READ_NOTIFY: UUID = UUID.fromString("0000ab02-0000-1000-8000-00805f9b34fb")
/**
 * 0x2902 is the Client Characteristic Configuration descriptor.
 */
val UUID_DESC_NOTITY: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

val UUID_CHAR_WRITE: UUID = UUID.fromString("0000ab01-0000-1000-8000-00805f9b34fb")

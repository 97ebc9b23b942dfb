/*
 * Builds the requests sent to the strongbox gateway, each stamped with type "request", a fresh
 * 32-character hex sn taken from a random UUID with its dashes removed, and a timestamp in whole
 * seconds. The gateway search request is the only one wrapped with a target ip and port and
 * serialized to JSON here. The login and device-control builders return unserialized
 * MessageContent objects for the caller to send. Every control builder wraps its typed payload in
 * DeviceControlData under a fixed command name and hands it to buildControlBody, which adds the
 * token and device id.
 */
package cn.calterix.base.dev.handler.strongbox.gateway.message

import cn.calterix.base.data.model.strongbox.SwTimeSetControl
import com.google.gson.GsonBuilder
import java.util.UUID

data class Message(val ip: String, val port: Int, val contentJson: String) {

    companion object {

        fun buildFindGatewayMessage(ip: String, port: Int): Message {
            val messageContent = MessageContent<String>()
            messageContent.method = METHOD_TYPE_GATEWAY_SEARCH
            messageContent.type = MESSAGE_TYPE_REQUEST
            // A UUID string has 36 characters with four dashes, so stripping them leaves 32 hex
            // characters, new for each message.
            messageContent.sn = UUID.randomUUID().toString().replace("-", "")
            // Integer division truncates milliseconds to seconds, for example 12999 ms becomes 12.
            messageContent.timestamp = System.currentTimeMillis() / 1000
            // Here T is String, so Gson writes this as the quoted string "{}" rather than as a
            // nested JSON object.
            messageContent.data = "{}"
            // The unset token, dev_id and dev_category are written as empty strings.
            return Message(ip, port, GsonBuilder().create().toJson(messageContent))
        }

        /**
         * Login carries no token or dev_id; it sends the fixed credentials below as the user and
         * pwd entries of data.
         */
        fun buildLoginBody(): MessageContent<Map<String, String>> {
            val messageContent = MessageContent<Map<String, String>>()
            messageContent.method = METHOD_TYPE_GATEWAY_LOGIN
            messageContent.type = MESSAGE_TYPE_REQUEST
            messageContent.sn = UUID.randomUUID().toString().replace("-", "")
            messageContent.timestamp = System.currentTimeMillis() / 1000
            val data = HashMap<String, String>()
            data["user"] = gateway_user
            data["pwd"] = gateway_pwd
            messageContent.data = data
            return messageContent
        }

        /**
         * This is the only builder that sets token and dev_id. Every control command goes out with
         * method srv_call and differs only in the DeviceControlData name and payload.
         */
        private fun <T> buildControlBody(token: String, deviceId: String, deviceControlData: DeviceControlData<T>): MessageContent<DeviceControlData<T>> {
            val messageContent = MessageContent<DeviceControlData<T>>()
            messageContent.method = METHOD_TYPE_GATEWAY_DEVICE_CONTROL
            messageContent.type = MESSAGE_TYPE_REQUEST
            messageContent.sn = UUID.randomUUID().toString().replace("-", "")
            messageContent.timestamp = System.currentTimeMillis() / 1000
            messageContent.token = token
            messageContent.dev_id = deviceId
            messageContent.data = deviceControlData
            return messageContent
        }

        /**
         * The door type, action and password are passed through unchecked under the command name
         * CabinetDoorCtrl.
         */
        fun buildControlOpenDoor(token: String, deviceId: String, doorType: Int, action: Int, paw: String): MessageContent<DeviceControlData<ControlDoorData>> {
            val cdd = ControlDoorData(doorType, action, paw)
            val dcd = DeviceControlData("CabinetDoorCtrl", cdd)
            return buildControlBody(token, deviceId, dcd)
        }

        fun buildControlBackUp(token: String, deviceId: String, motorType: Int, action: Int): MessageContent<DeviceControlData<ControlBackUpData>> {
            val control = ControlBackUpData(motorType, action)
            val dcd = DeviceControlData("BackupMotorCtrl", control)
            return buildControlBody(token, deviceId, dcd)
        }

        /**
         * The old password is sent alongside the new one; the forced variant below sends only the
         * new one.
         */
        fun buildControlPawUpdate(token: String, deviceId: String, oldPaw: String, newPaw: String): MessageContent<DeviceControlData<ControlPawUpdateData>> {
            val control = ControlPawUpdateData(oldPaw, newPaw)
            val dcd = DeviceControlData("PasswordModify", control)
            return buildControlBody(token, deviceId, dcd)
        }

        fun buildControlForcePawUpdate(token: String, deviceId: String, newPaw: String): MessageContent<DeviceControlData<ControlForcePawUpdateData>> {
            val control = ControlForcePawUpdateData(newPaw)
            val dcd = DeviceControlData("PasswordModifyForced", control)
            return buildControlBody(token, deviceId, dcd)
        }

        fun buildVerifyUsePassword(
            token: String,
            deviceId: String,
            password: String
        ): MessageContent<DeviceControlData<ControlPasswordVerifyData>> {
            val control = ControlPasswordVerifyData(password)
            val dcd = DeviceControlData("PasswordVerify", control)
            return buildControlBody(token, deviceId, dcd)
        }

        /**
         * The motor type, action and time are passed unchecked into SwTimeSetControl.
         */
        fun buildControlDoorSwTimeSet(
            token: String,
            deviceId: String,
            motorType: Int,
            action: Int,
            time: Int
        ): MessageContent<DeviceControlData<SwTimeSetControl>> {
            val control = SwTimeSetControl(motorType, action, time)
            val dcd = DeviceControlData("DoorSwTimeSet", control)
            return buildControlBody(token, deviceId, dcd)
        }
    }

}

const val gateway_user = "acme"
const val gateway_pwd = "<GATEWAY_PASSWORD>"

/**
 * MessageContent.isOk compares a BaseResponse result against this value.
 */
const val resultOk = "ok"

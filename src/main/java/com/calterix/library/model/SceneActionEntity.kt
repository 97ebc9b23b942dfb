/*
 * Holds one scene action as mutable properties that all have defaults, so an empty instance can be
 * built and filled in later, and it can be passed as a single Serializable object.
 */
package com.calterix.library.model

import java.io.Serializable

/**
 * As a data class, equality, hashCode and copy cover every constructor field, and delayTime is the
 * only field that may be null.
 */
data class SceneActionEntity(
    var id: String = "",
    var name: String = "",
    var actionType: String = "",
    var deviceId: String = "",
    var deviceAttrKey: String = "",
    var deviceAttrName: String = "",
    var deviceAttrValue: String = "",
    var deviceAttrValueStr: String = "",
    var actionSceneIds: String = "",
    var actionSceneName: String = "",
    var serviceIdentifier: String = "",
    var serviceIdentifierName: String = "",
    var deviceServiceId: String = "",
    var ntfCode: String = "",
    var ntfCodeName: String = "",
    var dataType: String = "",
    var msgType: String = "",
    var delayTime: String? = null,

    /**
     * 服务类别
     */
    var serviceName: String = "",

    var deviceName: String = ""
) : Serializable

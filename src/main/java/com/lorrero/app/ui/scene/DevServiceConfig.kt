/*
 * Pairs a device service identifier with one of its input parameter identifiers and a display
 * name. Three entries share trackPlayCtrl, so an identifier alone does not select one entry.
 */
package com.lorrero.app.ui.scene

enum class DevServiceConfig(
    val identifier: String,
    val paramIdentifier: String,
    val paramName: String
) {
    MP3Volume(identifier = "play_music", paramIdentifier = "ucVolume", paramName = "音量"),
    MP3ListType(identifier = "trackPlayCtrl", paramIdentifier = "ListType", paramName = "列表类型"),
    MP3TrackNum(identifier = "trackPlayCtrl", paramIdentifier = "TrackNum", paramName = "曲目编号"),
    MP3Volume2021(identifier = "trackPlayCtrl", paramIdentifier = "Volume", paramName = "音量"),
    MP3TTS(identifier = "ttsPlayCtrl", paramIdentifier = "Content", paramName = "播报内容")
}

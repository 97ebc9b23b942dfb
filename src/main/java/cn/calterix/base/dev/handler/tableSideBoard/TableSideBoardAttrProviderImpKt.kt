package cn.calterix.base.dev.handler.tableSideBoard

/**
 * Attribute key shared by the provider lookup and the open and close commands.
 */
const val ATTR_KEY_TURN_TABLE_ALL_SW = "TurntableAllSw"

/*
 * Enumerates the wardrobe control modes; declaration order fixes each constant's ordinal.
 */
package com.lorrero.app.ui.room.smartWardrobe

enum class ControlType{
    空,自动, 净化,香薰, 暖风,
    杀菌, 除螨, 烘干, 暖衣, 除湿
}

package com.lorrero.app.ui.room.airControl.dialog

/**
 * Declaration order does not match the device codes; see getModeAttrValue.
 */
enum class AirModel {
    makeCold, //制冷
    makeHot, //制热
    clearWet, //除湿
    makeWind; //通风

}

package com.lorrero.app.ui.room.wardrobe

import androidx.lifecycle.MutableLiveData
import com.lorrero.app.ui.room.wardrobe.param.Arom
import com.lorrero.app.ui.room.wardrobe.param.Dehumi
import com.lorrero.app.ui.room.wardrobe.param.Dry
import com.lorrero.app.ui.room.wardrobe.param.Leave
import com.lorrero.app.ui.room.wardrobe.param.Mite
import com.lorrero.app.ui.room.wardrobe.param.Purify
import com.lorrero.app.ui.room.wardrobe.param.Ster
import com.lorrero.app.ui.room.wardrobe.param.WarmWind

/**
 * Process-wide state for each wardrobe function, shared by every screen in this package.
 */
internal var purify = MutableLiveData(Purify())
internal var dehumi = MutableLiveData(Dehumi())
internal var dry = MutableLiveData(Dry())
internal var mite = MutableLiveData(Mite())
internal var ste = MutableLiveData(Ster())
internal var aro = MutableLiveData(Arom())
internal var warmW = MutableLiveData(WarmWind())
/**
 * Only reads and writes of this reference are volatile, not the Leave value it holds.
 */
@Volatile
internal var leave = MutableLiveData(Leave())

internal const val HOLD = "待机"

/**
 * Order is significant, because codePos stores positions into this list.
 */
val codeList = arrayListOf(
    "EF02", "EF01", "EV01", "EV02", "EV03", "EV04",
    "EL01", "EL02", "ED02", "ES01", "EC01",
    "ER07", "ER02", "ER12", "ER08", "ER03", "ER13",
    "ER09", "ER04", "ER14", "ER10", "ER05",
    "ER15", "ER06", "ER01", "ER11",
    "EP01", "EW05", "EW04", "EW03",
    "功能故障暂停", "请倒水",
    "请关闭抽屉", "请放回水箱",
    "插座没接地", "功能柜漏水"
)

/**
 * Filled elsewhere and read by TipFg for the fault-code text. An empty list shows only the prefix.
 */
val codePos: ArrayList<Int> = arrayListOf()

package com.lorrero.app.ui.room.lightset

/**
 * The bundle key under which inst() stores the item that initView reads back.
 */
const val KEY_DATA = "keyData"

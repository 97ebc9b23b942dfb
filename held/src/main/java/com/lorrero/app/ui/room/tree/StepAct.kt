package com.lorrero.app.ui.room.tree

//关联模式结果码
const val CODE_RESULT = 888
const val KEY_RESULT = "keyResult"
const val KEY_LS = "keyLS"
const val KEY_POS = "keyPos" //索引
/**
 * Negative, so it can never match a real list position.
 */
const val POS_DEFAULT = -99 //默认索引

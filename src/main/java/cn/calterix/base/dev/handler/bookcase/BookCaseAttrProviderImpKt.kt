@file:JvmName("BookCaseAttrProviderImpKt")

package cn.calterix.base.dev.handler.bookcase

//rfid定位
const val SERVICE_IDENTIFIER_QUERY_RFID_LOCATION="RFIDSearchInditcate"
//rfid扫描控制
const val SERVICE_IDENTIFIER_RFID_SCAN_CTRL = "RFIDScanCtrl"

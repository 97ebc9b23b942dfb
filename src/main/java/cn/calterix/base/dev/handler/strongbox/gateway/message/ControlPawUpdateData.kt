package cn.calterix.base.dev.handler.strongbox.gateway.message

//-----------ControlPawUpdate-----------------
data class ControlPawUpdateData(val OldPasswd: String, val NewPasswd: String)

package cn.calterix.base.dev.handler.strongbox.gateway.message

//-------ControlPasswordVerify-----------
data class ControlPasswordVerifyData(val NeedPasswd: String)

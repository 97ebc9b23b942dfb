package cn.calterix.base.data.http.interceptor

const val TAG_GO_TO_LOGIN: String = "needLoginAgain"
const val TAG_SHOW_UN_LOGIN = "showUnLogin"

/**
 * Sent as originCode in every request's params and headers.
 */
const val ORIGIN_CODE: String = "calterixApp"

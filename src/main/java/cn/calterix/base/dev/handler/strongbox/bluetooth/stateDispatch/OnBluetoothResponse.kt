/*
 * Business outcome callbacks: verification failure and request success.
 */
package cn.calterix.base.dev.handler.strongbox.bluetooth.stateDispatch

interface OnBluetoothResponse {
    //校验失败
    fun onBluetoothPawVerifyFail()
    //请求成功
    fun onBluetoothRequestSuccess()
}

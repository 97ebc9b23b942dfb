/*
 * Declares the three control actions a handler sends to the device.
 */
package cn.calterix.base.dev.handler.dcp.dcp001

import cn.calterix.base.dev.handler.tvStand.base.dcp.base.DcpHandler

interface DcpHandler001 : DcpHandler<DcpAttrProvider001> {
    fun open()

    fun pause()

    fun close()
}

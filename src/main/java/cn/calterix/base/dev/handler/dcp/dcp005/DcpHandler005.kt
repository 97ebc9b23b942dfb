/*
 * Handler type for Dcp005; it fixes the provider to DcpAttrProvider005 and adds no members.
 */
package cn.calterix.base.dev.handler.dcp.dcp005

import cn.calterix.base.dev.handler.tvStand.base.dcp.base.DcpHandler

interface DcpHandler005: DcpHandler<DcpAttrProvider005> {


}

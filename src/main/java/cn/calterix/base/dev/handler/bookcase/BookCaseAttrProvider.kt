/*
 * Marker interface that adds no members of its own to AttrProvider, for bookcase devices.
 */
package cn.calterix.base.dev.handler.bookcase

import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider

interface BookCaseAttrProvider : AttrProvider {
}

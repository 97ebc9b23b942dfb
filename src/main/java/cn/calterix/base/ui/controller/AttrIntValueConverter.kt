/*
 * Maps device attribute strings to an Int status with Integer.parseInt, falling back to
 * valueWhenNotFound when nothing parses.
 */
package cn.calterix.base.ui.controller

import cn.calterix.base.data.model.room.DeviceAttrBeanItem

/**
 * status的字段类型是int
 */
class AttrIntValueConverter(private val valueWhenNotFound: Int = 0) : DeviceAttrValueConverter<Int> {
    override fun convert(attr: DeviceAttrBeanItem, currentStatus: Int): Int {
        return try {
            Integer.parseInt(attr.deviceAttrValue)
        } catch (e: Exception) {
            valueWhenNotFound
        }
    }

    /**
     * Returns the first non-empty value that parses, so ["", "abc", "3"] gives 3. Values that fail
     * to parse are skipped after their stack trace is printed.
     */
    override fun convert(attrs: List<DeviceAttrBeanItem>, currentStatus: Int): Int {
        for (attr in attrs) {
            if (attr.deviceAttrValue.isNullOrEmpty()) continue
            try {
                return Integer.parseInt(attr.deviceAttrValue)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return valueWhenNotFound
    }
}

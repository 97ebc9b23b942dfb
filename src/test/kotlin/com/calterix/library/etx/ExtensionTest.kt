/*
 * Tests the etx helpers: unparsable delays count as 0, day lists join with commas, minute counts
 * split into hour and minute parts, numbers pad to two digits, and JSON arrays decode into beans.
 */
package com.calterix.library.etx

import org.junit.Assert.assertEquals
import org.junit.Test

class ExtensionTest {

    private data class Named(val name: String)

    @Test
    fun delaysThatDoNotParseCountAsZero() {
        assertEquals(0f, getToDelay(null))
        assertEquals(0f, "".toDelay)
        assertEquals(0f, "1m".toDelay)
        assertEquals(2.5f, getToDelay("2.5"))
    }

    @Test
    fun daysJoinWithCommasAndMinutesKeepTheirUnit() {
        assertEquals("1,3,5", toFormatStr(listOf(1, 3, 5)))
        assertEquals("", listOf<Int>().toFormatStr())
        // 90 becomes an hour part and a 30-minute part, while 45 has no hour part.
        assertEquals(listOf("1小时", "30分钟"), 90.getDateFormat().toList())
        assertEquals(listOf("45分钟"), 45.getDateFormat().toList())
        assertEquals("07", 7.numFormat)
    }

    @Test
    fun aJsonListParsesIntoItsBeans() {
        val list = """[{"name":"a"},{"name":"b"}]""".toListBean<Named>()
        assertEquals(listOf("a", "b"), list.map { it.name })
    }
}

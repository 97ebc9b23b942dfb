/*
 * Tests Response.isOk against codes of several shapes, and the sort order of ItemData rows that
 * hold SceneActionEntity delays.
 */
package com.calterix.library.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ResponseTest {

    @Test
    fun onlyTheThirdCharacterOfTheCodeDecides() {
        // Each passing code here has '0' at index 2; '001404' has '1' there, and '20' has no third
        // character.
        assertTrue(Response(" 000000 ", "ok", null).isOk)
        assertTrue(Response("200", "ok", null).isOk)
        assertFalse(Response("001404", "no", null).isOk)
        assertFalse(Response("20", "short", null).isOk)
    }

    @Test
    fun actionsSortByTheirDelay() {
        fun item(delay: String?) = ItemData("", "", 6, SceneActionEntity(delayTime = delay))
        // Null and unparsable delays come first in their input order, then numeric delays ascend.
        val sorted = listOf(item("90.5"), item(null), item("abc"), item("1.5")).sorted()
        assertEquals(listOf(null, "abc", "1.5", "90.5"), sorted.map { (it.data as SceneActionEntity).delayTime })
    }

    @Test
    fun actionsWithCloseDelaysStillSortByDelay() {
        fun item(delay: String?) = ItemData("", "", 6, SceneActionEntity(delayTime = delay))
        val sorted = listOf(item("1.25"), item("1.2")).sorted()
        assertEquals(listOf("1.2", "1.25"), sorted.map { (it.data as SceneActionEntity).delayTime })
    }
}

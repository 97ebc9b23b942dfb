/*
 * Pairs a key with a long value; equality and hashing use only the key, while ordering compares
 * only the value.
 */
package com.lorrero.app.ui.cook

data class KeyValue(var key: String,var value: Long): Comparable<KeyValue>{
    override fun equals(other: Any?): Boolean {
        if(other is KeyValue) return key == other.key
        return false
    }

    override fun compareTo(other: KeyValue): Int {
        return value.compareTo(other.value)
    }
    override fun hashCode(): Int {
        return key.hashCode()
    }
}

/*
 * A class with no members or state.
 */
package cn.calterix.base.push

class Value

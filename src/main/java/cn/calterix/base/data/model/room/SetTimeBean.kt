/*
 * Declares a class with no properties or methods, so instances carry no state.
 */
package cn.calterix.base.data.model.room

class SetTimeBean {
}

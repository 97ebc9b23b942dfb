/*
 * Declares an empty class that holds no data and defines no behaviour.
 */
package cn.calterix.base.data.model.room

class SetFpNameBean {
}

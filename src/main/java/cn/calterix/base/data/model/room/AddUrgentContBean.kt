/*
 * Declares a room model class that holds no state or behaviour.
 */
package cn.calterix.base.data.model.room

class AddUrgentContBean

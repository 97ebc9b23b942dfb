/*
 * Declares an empty class with no properties or members.
 */
package cn.calterix.base.data.model.room

class InvokeServiceBean

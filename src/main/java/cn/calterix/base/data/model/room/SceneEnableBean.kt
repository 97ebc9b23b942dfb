/*
 * Declares an empty class with no fields, members or constructor parameters.
 */
package cn.calterix.base.data.model.room

class SceneEnableBean

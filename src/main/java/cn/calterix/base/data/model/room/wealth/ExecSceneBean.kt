/*
 * Empty class with no fields or members, carrying no data.
 */
package cn.calterix.base.data.model.room.wealth

class ExecSceneBean

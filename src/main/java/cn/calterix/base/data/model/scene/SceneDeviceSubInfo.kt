/*
 * Empty marker interface shared by the attribute, event and service types, letting them be held as
 * one type.
 */
package cn.calterix.base.data.model.scene

interface SceneDeviceSubInfo {
}

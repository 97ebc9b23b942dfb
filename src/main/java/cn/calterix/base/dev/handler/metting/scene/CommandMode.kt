/*
 * Tags which kind of command a BaseCommand is: attribute, service or scene.
 */
package cn.calterix.base.dev.handler.metting.scene

enum class CommandMode{
   attr,service,scene
}

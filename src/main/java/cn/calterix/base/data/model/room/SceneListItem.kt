/*
 * Defines a mutable list of SceneListItemItem entries by subclassing java.util.ArrayList, and each
 * override only delegates to the inherited implementation, so lookup and removal behave exactly as
 * in ArrayList.
 */
package cn.calterix.base.data.model.room

import java.util.ArrayList

/**
 * A new instance starts empty, because the no-argument ArrayList constructor is called.
 */
class SceneListItem : ArrayList<SceneListItemItem>() {
    override fun contains(element: SceneListItemItem): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: SceneListItemItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: SceneListItemItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: SceneListItemItem): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): SceneListItemItem {
        return super.removeAt(index)
    }
}

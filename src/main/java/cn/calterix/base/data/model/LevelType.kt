/*
 * Tree node with child nodes, a parent id, a level and a selection flag.
 */
package cn.calterix.base.data.model

 data class LevelType(
     val children: List<LevelType>,
     val id: String,
     val level: Int,
     val name: String,
     val parentId: String,
     var isSelect:Boolean = false
)

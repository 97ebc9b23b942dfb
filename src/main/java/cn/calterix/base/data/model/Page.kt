/*
 * Tracks paging in two phases. update, refresh or loadMore sets a pending target page, then
 * success commits it to current or fail drops it. hasMore compares current with total.
 */
package cn.calterix.base.data.model

class Page {
  var target: Int? = null
  var first: Int = 1                      //初始页码
  var current: Int = first                //当前页码
  var total: Int = 0x0000007FFFFFFF       //总页数

  fun update(isRefresh: Boolean): Int {
    return if (isRefresh) refresh() else loadMore()
  }

  fun loadMore(): Int {
    target = current + 1
    return target!!
  }

  fun isRefresh(): Boolean {
    return target == first
  }

  fun refresh(): Int {
    target = first
    return target!!
  }

  /**
   * Does nothing without a pending target, so current moves only after a request has begun.
   */
  fun success() {
    target?.let {
      current = it
      target = null
    }
  }

  fun fail() {
    target = null
  }

  fun hasMore(): Boolean {
    return total > current
  }
}

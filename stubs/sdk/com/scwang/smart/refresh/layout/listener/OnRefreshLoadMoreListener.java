// Stand-in for SmartRefreshLayout's listener (com.scwang.smart.refresh.layout): Maven serves the
// library only built on the old support library, which this AndroidX build can't use.
package com.scwang.smart.refresh.layout.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener {
    void onRefresh(RefreshLayout refreshLayout);

    void onLoadMore(RefreshLayout refreshLayout);
}

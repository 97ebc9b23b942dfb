// Stand-in for the Alibaba Baichuan SDK (com.alibaba.baichuan), which no Maven registry serves.
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}

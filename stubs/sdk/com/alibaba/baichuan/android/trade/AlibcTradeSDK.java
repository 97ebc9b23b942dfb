// Stand-in for the Alibaba Baichuan SDK (com.alibaba.baichuan), which no Maven registry serves.
// Nothing is fetched: initialisation succeeds at once.
package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public final class AlibcTradeSDK {
    private AlibcTradeSDK() {
    }

    public static void asyncInit(Application application, AlibcTradeInitCallback callback) {
        if (callback != null) callback.onSuccess();
    }
}

// Stand-in for the aliyun alink device-centre SDK (com.aliyun.alink.business.devicecenter), which no
// Maven registry serves.
package com.aliyun.alink.business.devicecenter.channel.http;

import com.aliyun.alink.business.devicecenter.base.DCErrorCode;

public interface IRequestCallback<T> {
    void onSuccess(T result);

    void onFail(DCErrorCode error);
}

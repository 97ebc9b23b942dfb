// Stand-in for the aliyun alink device-centre SDK (com.aliyun.alink.business.devicecenter), which no
// Maven registry serves.
package com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http;

import com.aliyun.alink.business.devicecenter.channel.http.IRequestCallback;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.request.GetAuthCodeRequest;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.request.GetAuthResultRequest;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.response.GetAuthResultResponse;

/** The app's side of a sound box's sign-up: the SDK asks it for an auth code and the result. */
public interface ISoundBoxProvisionRequestService {
    void getAuthCode(GetAuthCodeRequest request, IRequestCallback<String> callback);

    void getAuthResult(GetAuthResultRequest request, IRequestCallback<GetAuthResultResponse> callback);

    static void registerRequestService(ISoundBoxProvisionRequestService service) {
        Holder.service = service;
    }

    final class Holder {
        public static ISoundBoxProvisionRequestService service;

        private Holder() {
        }
    }
}

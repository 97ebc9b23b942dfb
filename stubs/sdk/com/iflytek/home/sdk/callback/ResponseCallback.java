// Stand-in for the iFlytek home SDK (com.iflytek.home.sdk), which no Maven registry serves; only
// com.iflytek.home.sdk.push is the project's own.
package com.iflytek.home.sdk.callback;

import retrofit2.Call;
import retrofit2.Response;

/** The reply to one SDK request; its body is the reply's JSON text. */
public interface ResponseCallback {
    void onResponse(Response<String> response);

    void onFailure(Call<String> call, Throwable t);
}

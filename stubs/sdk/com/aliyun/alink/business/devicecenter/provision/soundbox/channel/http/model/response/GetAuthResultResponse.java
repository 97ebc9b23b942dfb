// Stand-in for the aliyun alink device-centre SDK (com.aliyun.alink.business.devicecenter), which no
// Maven registry serves.
package com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.response;

public class GetAuthResultResponse {
    public String deviceId;
    public String deviceName;
    public String mac;
    public int deviceProductId;
    public int deviceSubModelId;
    public String deviceType;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final GetAuthResultResponse response = new GetAuthResultResponse();

        public Builder deviceId(String deviceId) {
            response.deviceId = deviceId;
            return this;
        }

        public Builder deviceName(String deviceName) {
            response.deviceName = deviceName;
            return this;
        }

        public Builder mac(String mac) {
            response.mac = mac;
            return this;
        }

        public Builder deviceProductId(int id) {
            response.deviceProductId = id;
            return this;
        }

        public Builder deviceSubModelId(int id) {
            response.deviceSubModelId = id;
            return this;
        }

        public Builder deviceType(String type) {
            response.deviceType = type;
            return this;
        }

        public GetAuthResultResponse build() {
            return response;
        }
    }
}

// Stand-in for the ad SDK's configuration (TTAdConfig): the app id and app name that
// TTAdManagerHolder passes to TTAdSdk.init.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    public final String appId;
    public final String appName;

    private TTAdConfig(String appId, String appName) {
        this.appId = appId;
        this.appName = appName;
    }

    public static class Builder {
        private String appId;
        private String appName;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(appId, appName);
        }
    }
}

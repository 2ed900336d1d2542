package com.bytedance.sdk.openadsdk.api.init;

/**
 * Stand-in for Pangle's SDK settings (the Pangle SDK needs its ad servers): only the app id is
 * used; the debug log and multi-process switches are taken and ignored.
 */
public class PAGConfig {

    final String appId;

    private PAGConfig(String appId) {
        this.appId = appId;
    }

    public static class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder debugLog(boolean debugLog) {
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            return this;
        }

        public PAGConfig build() {
            return new PAGConfig(appId);
        }
    }
}

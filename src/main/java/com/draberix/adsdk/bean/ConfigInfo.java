/*
 * Holds four string settings as a plain mutable bean, and InitInfo nests one instance next to a
 * DeviceInfo. The fields are public, so writing a field directly has the same effect as calling
 * its setter, and nothing checks the values.
 */
package com.draberix.adsdk.bean;

public class ConfigInfo {

    public String appId;
    public String customRule;
    public String userKey;
    public String uuid;

    public String getAppId() {
        return appId;
    }

    public String getCustomRule() {
        return customRule;
    }

    public String getUserKey() {
        return userKey;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCustomRule(String customRule) {
        this.customRule = customRule;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}

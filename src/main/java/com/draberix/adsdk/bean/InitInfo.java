/*
 * Wraps one ConfigInfo and one DeviceInfo as a single object, storing the references as given. Its
 * toString nests both in the same quoted, JSON-like form that DeviceInfo uses.
 */
package com.draberix.adsdk.bean;

public class InitInfo {

    private ConfigInfo configInfo;
    private DeviceInfo deviceInfo;

    public ConfigInfo getConfigInfo() {
        return configInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setConfigInfo(ConfigInfo configInfo) {
        this.configInfo = configInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    @Override
    public String toString() {
        // Output starts with a double quote before the brace and ends with one after it, with each
        // part's toString pasted in raw.
        return "\"{\"configInfo\":" + configInfo + ", \"deviceInfo\":" + deviceInfo + "}\"";
    }
}

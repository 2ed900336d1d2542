/*
 * Collects the description of the device and the app as text, one String per attribute, and
 * InitInfo nests it next to a ConfigInfo. Callers fill it through the setters and read it back
 * through the getters. toString renders the whole object as one JSON-like line. No setter checks,
 * trims or converts its input, so a field holds exactly what was passed, and null if it was never
 * set.
 */
package com.draberix.adsdk.bean;

public class DeviceInfo {

    /**
     * Version codes, install time and every other attribute are Strings, so no number or date
     * parsing happens here and any text the caller stores is printed back unchanged.
     */
    private String appVersionCode;
    private String appVersionName;
    private String deviceId;

    private String deviceModel;
    private String deviceProducer;
    /**
     * gaid, idfa and idfv are separate fields with no link between them, so setting one leaves the
     * others as they were, often null.
     */
    private String gaid;
    private String idfa;

    private String idfv;
    private String installSource;
    private String installTime;
    /**
     * toString labels mcc as "MCC" and mnc as "MNC" in upper case, unlike the other keys, which
     * match their field names.
     */
    private String mcc;

    private String mnc;
    private String networkType;
    private String packageName;
    private String resolution;

    private String sysLanguage;
    private String sysVersionCode;
    private String sysVersionName;
    private String timeZone;
    private String userAgent;

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceProducer() {
        return deviceProducer;
    }

    public String getGaid() {
        return gaid;
    }

    public String getIdfa() {
        return idfa;
    }

    public String getIdfv() {
        return idfv;
    }

    public String getInstallSource() {
        return installSource;
    }

    public String getInstallTime() {
        return installTime;
    }

    public String getMcc() {
        return mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getResolution() {
        return resolution;
    }

    public String getSysLanguage() {
        return sysLanguage;
    }

    public String getSysVersionCode() {
        return sysVersionCode;
    }

    public String getSysVersionName() {
        return sysVersionName;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceProducer(String deviceProducer) {
        this.deviceProducer = deviceProducer;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public void setIdfv(String idfv) {
        this.idfv = idfv;
    }

    public void setInstallSource(String installSource) {
        this.installSource = installSource;
    }

    public void setInstallTime(String installTime) {
        this.installTime = installTime;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setSysLanguage(String sysLanguage) {
        this.sysLanguage = sysLanguage;
    }

    public void setSysVersionCode(String sysVersionCode) {
        this.sysVersionCode = sysVersionCode;
    }

    public void setSysVersionName(String sysVersionName) {
        this.sysVersionName = sysVersionName;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Any code that parses this text must expect upper-case MNC and MCC keys and a key order that
     * differs from the field order.
     */
    @Override
    public String toString() {
        // The text opens with a double quote before the brace and closes with one after it, and
        // each value is put in raw, with no quotes or escaping. For example, sysVersionCode "33"
        // and a packageName left unset give "{"sysVersionCode": 33, ..., "packageName": null,
        // ...}" with those outer quotes. A value that contains a quote or a comma changes the
        // shape of the text.
        return "\"{\"sysVersionCode\": " + sysVersionCode + ", \"sysVersionName\": " + sysVersionName +
                ", \"packageName\": " + packageName + ", \"appVersionName\": " + appVersionName +
                ", \"appVersionCode\": " + appVersionCode + ", \"deviceProducer\": " + deviceProducer +
                ", \"deviceModel\": " + deviceModel + ", \"resolution\": " + resolution +
                ", \"networkType\": " + networkType + ", \"MNC\": " + mnc +
                ", \"MCC\": " + mcc + ", \"sysLanguage\": " + sysLanguage +
                ", \"timeZone\": " + timeZone + ", \"userAgent\": " + userAgent +
                ", \"deviceId\": " + deviceId + ", \"installSource\": " + installSource +
                ", \"gaid\": " + gaid + ", \"idfa\": " + idfa + ", \"idfv\": " + idfv +
                ", \"installTime\": " + installTime + "}\"";
    }
}

/*
 * Holds a device id, a set of URL strings, a currency unit and four int settings, exposed through
 * plain getters and setters. It implements SDKObject and Serializable. Every field is a String or
 * an int, so the whole object serializes as is. Adding a field of a non-serializable type would
 * make serialization fail.
 */
package zty.sdk.model;

import java.io.Serializable;

public class InitializeResult implements SDKObject, Serializable {
    private String afdf;
    private String changePasswordUrl;
    /**
     * configValid, loginCache, outPutLog and reportLog are ints that stay 0 until a setter assigns
     * them.
     */
    private int configValid;
    private String currencyUnit;
    private String deviceId;
    private String exitUrl;
    private int loginCache;
    private String loginUrl;
    private String notUrl;
    private int outPutLog;
    private String payServerUrl;
    private String registerUrl;
    private int reportLog;
    private String reportUrl;
    private String serverUrl;

    /**
     * Leaves every string null and every int 0.
     */
    public InitializeResult() {
    }

    /**
     * Sets only deviceId. All URLs and the currency unit stay null, and the int settings stay 0,
     * until set.
     */
    public InitializeResult(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAfdf() {
        return this.afdf;
    }

    public String getChangePasswordUrl() {
        return this.changePasswordUrl;
    }

    public int getConfigValid() {
        return this.configValid;
    }

    public String getCurrencyUnit() {
        return this.currencyUnit;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getExitUrl() {
        return this.exitUrl;
    }

    public int getLoginCache() {
        return this.loginCache;
    }

    public String getLoginUrl() {
        return this.loginUrl;
    }

    public String getNotUrl() {
        return this.notUrl;
    }

    public int getOutPutLog() {
        return this.outPutLog;
    }

    public String getPayServerUrl() {
        return this.payServerUrl;
    }

    public String getRegisterUrl() {
        return this.registerUrl;
    }

    public int getReportLog() {
        return this.reportLog;
    }

    public String getReportUrl() {
        return this.reportUrl;
    }

    public String getServerUrl() {
        return this.serverUrl;
    }

    public void setAfdf(String afdf) {
        this.afdf = afdf;
    }

    public void setChangePasswordUrl(String changePasswordUrl) {
        this.changePasswordUrl = changePasswordUrl;
    }

    public void setConfigValid(int configValid) {
        this.configValid = configValid;
    }

    public void setCurrencyUnit(String currencyUnit) {
        this.currencyUnit = currencyUnit;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setExitUrl(String exitUrl) {
        this.exitUrl = exitUrl;
    }

    public void setLoginCache(int loginCache) {
        this.loginCache = loginCache;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public void setNotUrl(String notUrl) {
        this.notUrl = notUrl;
    }

    public void setOutPutLog(int outPutLog) {
        this.outPutLog = outPutLog;
    }

    public void setPayServerUrl(String payServerUrl) {
        this.payServerUrl = payServerUrl;
    }

    public void setRegisterUrl(String registerUrl) {
        this.registerUrl = registerUrl;
    }

    public void setReportLog(int reportLog) {
        this.reportLog = reportLog;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * Lists the fields for logging in an order that differs from the declaration order. Unset
     * strings print as 'null' inside the quotes.
     */
    public String toString() {
        return "InitializeResult{deviceId='" + this.deviceId + '\'' + ", serverUrl='" + this.serverUrl + '\'' + ", changePasswordUrl='" + this.changePasswordUrl + '\'' + ", registerUrl='" + this.registerUrl + '\'' + ", loginUrl='" + this.loginUrl + '\'' + ", afdf='" + this.afdf + '\'' + ", payServerUrl='" + this.payServerUrl + '\'' + ", currencyUnit='" + this.currencyUnit + '\'' + ", notUrl='" + this.notUrl + '\'' + ", exitUrl='" + this.exitUrl + '\'' + ", reportUrl='" + this.reportUrl + '\'' + ", reportLog=" + this.reportLog + ", outPutLog=" + this.outPutLog + ", configValid=" + this.configValid + ", loginCache=" + this.loginCache + '}';
    }
}

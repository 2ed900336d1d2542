/*
 * Holds eleven string fields that describe one ad event. Callers fill it through the setters, and
 * toString renders it as a JSON-like line. No setter checks or converts its input, so unset fields
 * stay null.
 */
package com.draberix.adsdk.bean;

public class ReportInfo {

    private String action;
    private String adType;
    private String appId;
    private String groupId;
    private String placementId;

    private String platformId;
    private String requestCode;
    private String sceneId;
    private String sourceId;

    /**
     * testGroupId can be set and read, but toString leaves it out, so it never appears in the
     * rendered text.
     */
    private String testGroupId;
    private String uuid;

    public String getAction() {
        return action;
    }

    public String getAdType() {
        return adType;
    }

    public String getAppId() {
        return appId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getTestGroupId() {
        return testGroupId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setTestGroupId(String testGroupId) {
        this.testGroupId = testGroupId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * The rendered key order differs from the field order, so any parser of this text must match
     * keys by name, not by position.
     */
    @Override
    public String toString() {
        // Values are put in raw, with no quotes or escaping, and each comma has no space after it,
        // unlike DeviceInfo's output. For example, requestCode "7" and uuid "u1" start the text as
        // "{"requestCode": 7,"uuid": u1 after the leading quote. A null field prints as null.
        return "\"{\"requestCode\": " + requestCode + ",\"uuid\": " + uuid +
                ",\"appId\": " + appId + ",\"placementId\": " + placementId +
                ",\"groupId\": " + groupId + ",\"sourceId\": " + sourceId +
                ",\"adType\": " + adType + ",\"sceneId\": " + sceneId +
                ",\"platformId\": " + platformId + ",\"action\": " + action + "}\"";
    }
}

/*
 * Collects device, screen, network and package details and serializes them into a JSON object.
 * Callers fill the fields through setters, then call toJsonString or toJsonObject, which read the
 * current values each time.
 */
package zty.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class InitPostData {
    private String androidId;
    private String deviceId;
    private String gameid;
    private String imei;
    private String mac;
    private String model;
    private int networkType;
    private int osVersion;
    private String packageId;
    private String packetid;
    private int platform;
    private int screenHeight;
    private int screenWidth;
    private String ver;

    public String getAndroidId() {
        return this.androidId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getGameid() {
        return this.gameid;
    }

    public String getImei() {
        return this.imei;
    }

    public String getMac() {
        return this.mac;
    }

    public String getModel() {
        return this.model;
    }

    public int getNetworkType() {
        return this.networkType;
    }

    public int getOsVersion() {
        return this.osVersion;
    }

    public String getPackageId() {
        return this.packageId;
    }

    public String getPacketid() {
        return this.packetid;
    }

    public int getPlatform() {
        return this.platform;
    }

    public int getScreenHeight() {
        return this.screenHeight;
    }

    public int getScreenWidth() {
        return this.screenWidth;
    }

    public String getVer() {
        return this.ver;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setOsVersion(int osVersion) {
        this.osVersion = osVersion;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPacketid(String packetid) {
        this.packetid = packetid;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    /**
     * Keys mostly match field names, but androidId is written under "androidid". String fields
     * still null are left out, because JSONObject.put with a null value removes the key. Int
     * fields are always written, as 0 when unset. The "ver" key always gets the literal "1.2.1",
     * so setVer changes only the toString output.
     */
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        // A JSONException ends the puts early and is swallowed. The keys added before it are
        // returned without any error reaching the caller.
        try {
            json.put("packageId", this.packageId);
            json.put("platform", this.platform);
            json.put("mac", this.mac);
            json.put("imei", this.imei);
            json.put("deviceId", this.deviceId);
            json.put("model", this.model);
            json.put("osVersion", this.osVersion);
            json.put("networkType", this.networkType);
            json.put("screenWidth", this.screenWidth);
            json.put("screenHeight", this.screenHeight);
            json.put("ver", "1.2.1");
            json.put("gameid", this.gameid);
            json.put("androidid", this.androidId);
            json.put("packetid", this.packetid);
        } catch (JSONException e) {
        }
        return json;
    }

    /**
     * Builds a new JSONObject on every call, so the text reflects the latest setter values.
     */
    public String toJsonString() {
        return toJsonObject().toString();
    }

    /**
     * A readable dump for logs, not strict JSON. Strings are single-quoted, null fields print as
     * null, and it shows the ver field rather than the fixed value that toJsonObject sends.
     */
    public String toString() {
        return "{osVersion:" + this.osVersion + ", networkType:" + this.networkType + ", screenWidth:" + this.screenWidth + ", screenHeight:" + this.screenHeight + ", deviceId:'" + this.deviceId + '\'' + ", packageId:'" + this.packageId + '\'' + ", imei:'" + this.imei + '\'' + ", model:'" + this.model + '\'' + ", packetid:'" + this.packetid + '\'' + ", platform:" + this.platform + ", mac:'" + this.mac + '\'' + ", gameid:'" + this.gameid + '\'' + ", ver:'" + this.ver + '\'' + ", androidid:'" + this.androidId + '\'' + '}';
    }
}

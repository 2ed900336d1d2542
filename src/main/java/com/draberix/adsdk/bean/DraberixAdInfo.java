/*
 * Describes one ad result as a mutable bean, with identifiers, a price, an eCPM figure, a level, a
 * currency and country, test and scenario ids, channels and reward details. Every field is set and
 * read only through its accessor pair, with no checks and no derived values. Numeric fields
 * default to 0 and strings to null until they are set.
 */
package com.draberix.adsdk.bean;

public class DraberixAdInfo {

    private String adPlatformId;
    private String adPlatformName;
    private String networkID;
    /**
     * Kept as a float, while adECpm is a separate String. Nothing in this class keeps the two in
     * step, so each one must be set on its own.
     */
    private float price;

    /**
     * An int that stays 0 until setAdAdSourceIdIndex is called, so 0 can also mean "never set".
     */
    private int adAdSourceIdIndex;
    private String adECpm;
    private String adSlotId;
    private String adType;

    private String currency;
    private String country;
    /**
     * The accessors are named geteCpmLevel and seteCpmLevel. Under the JavaBeans naming rule, a
     * field whose second letter is upper case keeps its first letter lower case in the property
     * name, so tools that work by reflection see the property as "eCpmLevel".
     */
    private int eCpmLevel;
    /**
     * ABTestId, ScenarioId, RewardName and RewardNumber begin with a capital letter. Their setters
     * take lower-case parameter names, so those setters can assign without "this." and nothing is
     * shadowed. setABTestId's parameter has the same name as the field, so it needs "this.".
     */
    private String ABTestId;

    private String ScenarioId;
    private String placementId;
    private String channel;
    private String subChannel;

    /**
     * RewardNumber is a String, not a number, so it is stored and returned exactly as given.
     */
    private String RewardName;
    private String RewardNumber;
    private String segmentId;


    public String getABTestId() {
        return ABTestId;
    }

    public int getAdAdSourceIdIndex() {
        return adAdSourceIdIndex;
    }

    public String getAdECpm() {
        return adECpm;
    }

    public String getAdPlatformId() {
        return adPlatformId;
    }

    public String getAdPlatformName() {
        return adPlatformName;
    }

    public String getAdSlotId() {
        return adSlotId;
    }

    public String getAdType() {
        return adType;
    }

    public String getChannel() {
        return channel;
    }

    public String getCountry() {
        return country;
    }

    public String getCurrency() {
        return currency;
    }

    public String getNetworkID() {
        return networkID;
    }

    public String getPlacementId() {
        return placementId;
    }

    public float getPrice() {
        return price;
    }

    public String getRewardName() {
        return RewardName;
    }

    public String getRewardNumber() {
        return RewardNumber;
    }

    public String getScenarioId() {
        return ScenarioId;
    }

    public String getSegmentId() {
        return segmentId;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public int geteCpmLevel() {
        return eCpmLevel;
    }

    public void setABTestId(String ABTestId) {
        this.ABTestId = ABTestId;
    }

    public void setAdAdSourceIdIndex(int adAdSourceIdIndex) {
        this.adAdSourceIdIndex = adAdSourceIdIndex;
    }

    public void setAdECpm(String adECpm) {
        this.adECpm = adECpm;
    }

    public void setAdPlatformId(String adPlatformId) {
        this.adPlatformId = adPlatformId;
    }

    public void setAdPlatformName(String adPlatformName) {
        this.adPlatformName = adPlatformName;
    }

    public void setAdSlotId(String adSlotId) {
        this.adSlotId = adSlotId;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setNetworkID(String networkID) {
        this.networkID = networkID;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setRewardName(String rewardName) {
        RewardName = rewardName;
    }

    public void setRewardNumber(String rewardNumber) {
        RewardNumber = rewardNumber;
    }

    public void setScenarioId(String scenarioId) {
        ScenarioId = scenarioId;
    }

    public void setSegmentId(String segmentId) {
        this.segmentId = segmentId;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public void seteCpmLevel(int eCpmLevel) {
        this.eCpmLevel = eCpmLevel;
    }
}

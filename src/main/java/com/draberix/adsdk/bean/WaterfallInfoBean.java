/*
 * Holds the shared settings for one waterfall, as ints plus two untyped values, and
 * GroupConfigBean holds one instance. No setter checks ranges or units, so zero, negative or very
 * large values are stored as given. An int that is never set stays 0.
 */
package com.draberix.adsdk.bean;

public class WaterfallInfoBean {

    private int parallelRequestType;
    private int parallelRequestNumbers;
    /**
     * An int, not a boolean, so any value can be stored, and this class gives none of them a
     * special meaning.
     */
    private int isFailedRetry;
    /**
     * Declared as Object, so it keeps whatever the caller passes, whether a number, a string or
     * null. Code that reads it must check its type before using it as a number.
     */
    private Object bidFloorPrice;
    private int validCache;
    /**
     * placementTimeout and sourceTimeout are plain ints with no unit fixed here, and each defaults
     * to 0 until it is set.
     */
    private int placementTimeout;
    private int sourceTimeout;
    /**
     * Also an Object, so its runtime type depends on the caller, and it may be null.
     */
    private Object maxEnquiryTime;
    private int pocketRequestTime;
    private int autoRefreshTime;

    public int getParallelRequestType() {
        return parallelRequestType;
    }

    public void setParallelRequestType(int parallelRequestType) {
        this.parallelRequestType = parallelRequestType;
    }

    public int getParallelRequestNumbers() {
        return parallelRequestNumbers;
    }

    public void setParallelRequestNumbers(int parallelRequestNumbers) {
        this.parallelRequestNumbers = parallelRequestNumbers;
    }

    public int getIsFailedRetry() {
        return isFailedRetry;
    }

    public void setIsFailedRetry(int isFailedRetry) {
        this.isFailedRetry = isFailedRetry;
    }

    public Object getBidFloorPrice() {
        return bidFloorPrice;
    }

    public void setBidFloorPrice(Object bidFloorPrice) {
        this.bidFloorPrice = bidFloorPrice;
    }

    public int getValidCache() {
        return validCache;
    }

    public void setValidCache(int validCache) {
        this.validCache = validCache;
    }

    public int getPlacementTimeout() {
        return placementTimeout;
    }

    public void setPlacementTimeout(int placementTimeout) {
        this.placementTimeout = placementTimeout;
    }

    public int getSourceTimeout() {
        return sourceTimeout;
    }

    public void setSourceTimeout(int sourceTimeout) {
        this.sourceTimeout = sourceTimeout;
    }

    public Object getMaxEnquiryTime() {
        return maxEnquiryTime;
    }

    public void setMaxEnquiryTime(Object maxEnquiryTime) {
        this.maxEnquiryTime = maxEnquiryTime;
    }

    public int getPocketRequestTime() {
        return pocketRequestTime;
    }

    public void setPocketRequestTime(int pocketRequestTime) {
        this.pocketRequestTime = pocketRequestTime;
    }

    public int getAutoRefreshTime() {
        return autoRefreshTime;
    }

    public void setAutoRefreshTime(int autoRefreshTime) {
        this.autoRefreshTime = autoRefreshTime;
    }

    /**
     * Object fields print through their own toString, or as null. For example, bidFloorPrice set
     * to 0.5 prints as "bidFloorPrice=0.5".
     */
    @Override
    public String toString() {
        return "WaterfallInfoBean{" +
                "parallelRequestType=" + parallelRequestType +
                ", parallelRequestNumbers=" + parallelRequestNumbers +
                ", isFailedRetry=" + isFailedRetry +
                ", bidFloorPrice=" + bidFloorPrice +
                ", validCache=" + validCache +
                ", placementTimeout=" + placementTimeout +
                ", sourceTimeout=" + sourceTimeout +
                ", maxEnquiryTime=" + maxEnquiryTime +
                ", pocketRequestTime=" + pocketRequestTime +
                ", autoRefreshTime=" + autoRefreshTime +
                '}';
    }
}

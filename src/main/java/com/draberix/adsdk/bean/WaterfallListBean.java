/*
 * Describes one entry in a waterfall list, with an id, a priority, a pocket flag, platform, source
 * and slot ids, a size, limits and a price. GroupConfigBean keeps lists of these entries. The
 * accessors store and return values as given, so nothing here sorts entries by priority or checks
 * any field.
 */
package com.draberix.adsdk.bean;

public class WaterfallListBean {

    private int id;
    /**
     * A plain int, so equal or negative priorities are allowed. Any ordering by priority has to
     * happen where the lists are used.
     */
    private int priority;
    /**
     * An int flag with no range check, so any value is stored. It defaults to 0.
     */
    private int isPocketAd;
    private String platformId;
    private String sourceId;
    private String adSlotId;
    private String adSize;
    /**
     * showLimitHour, showLimitDay, showInterval and nativeType are declared as Object, so they
     * keep whatever the caller passes, including null. Code that reads them must check their type
     * before using them.
     */
    private Object showLimitHour;
    private Object showLimitDay;
    private Object showInterval;
    private Object nativeType;
    /**
     * A float that defaults to 0.0, so an entry whose price was never set reads as 0.0.
     */
    private float price;

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public int getPriority() { return priority; }

    public void setPriority(int priority) { this.priority = priority; }

    public int getIsPocketAd() { return isPocketAd; }

    public void setIsPocketAd(int isPocketAd) { this.isPocketAd = isPocketAd; }

    public String getPlatformId() { return platformId; }

    public void setPlatformId(String platformId) { this.platformId = platformId; }

    public String getSourceId() { return sourceId; }

    public void setSourceId(String sourceId) { this.sourceId = sourceId; }

    public String getAdSlotId() { return adSlotId; }

    public void setAdSlotId(String adSlotId) { this.adSlotId = adSlotId; }

    public String getAdSize() { return adSize; }

    public void setAdSize(String adSize) { this.adSize = adSize; }

    public Object getShowLimitHour() { return showLimitHour; }

    public void setShowLimitHour(Object showLimitHour) { this.showLimitHour = showLimitHour; }

    public Object getShowLimitDay() { return showLimitDay; }

    public void setShowLimitDay(Object showLimitDay) { this.showLimitDay = showLimitDay; }

    public Object getShowInterval() { return showInterval; }

    public void setShowInterval(Object showInterval) { this.showInterval = showInterval; }

    public Object getNativeType() { return nativeType; }

    public void setNativeType(Object nativeType) { this.nativeType = nativeType; }

    public float getPrice() { return price; }

    public void setPrice(float price) { this.price = price; }


    /**
     * String fields print inside single quotes, while the Object fields and numbers print without
     * them. For example, sourceId "s1" and price 1.5f give "sourceId='s1'" and "price=1.5", and an
     * unset sourceId prints as 'null'.
     */
    @Override
    public String toString() {
        return "WaterfallListBean{" +
                "id=" + id +
                ", priority=" + priority +
                ", isPocketAd=" + isPocketAd +
                ", platformId='" + platformId + '\'' +
                ", sourceId='" + sourceId + '\'' +
                ", adSlotId='" + adSlotId + '\'' +
                ", adSize='" + adSize + '\'' +
                ", showLimitHour=" + showLimitHour +
                ", showLimitDay=" + showLimitDay +
                ", showInterval=" + showInterval +
                ", nativeType=" + nativeType +
                ", price=" + price +
                '}';
    }
}

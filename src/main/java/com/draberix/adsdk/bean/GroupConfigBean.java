/*
 * Groups the ad setup for one group: its ids, one shared WaterfallInfoBean of settings, and two
 * ordered lists of WaterfallListBean entries. GroupElement ties one instance to a placement id.
 * The setters store the given references, and the getters return those same references, so a list
 * the caller changes later changes here too.
 */
package com.draberix.adsdk.bean;

import java.util.List;

public class GroupConfigBean {

    private String groupId;
    private String testGroupId;
    private WaterfallInfoBean waterfallInfo;
    /**
     * Nothing here checks that the entries in pocketWaterfallList, or in this list, carry any
     * particular isPocketAd value. Either list may be null or empty.
     */
    private List<WaterfallListBean> waterfallList;
    private List<WaterfallListBean> pocketWaterfallList;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getTestGroupId() {
        return testGroupId;
    }

    public void setTestGroupId(String testGroupId) {
        this.testGroupId = testGroupId;
    }

    public WaterfallInfoBean getWaterfallInfo() {
        return waterfallInfo;
    }

    public void setWaterfallInfo(WaterfallInfoBean waterfallInfo) {
        this.waterfallInfo = waterfallInfo;
    }

    public List<WaterfallListBean> getWaterfallList() {
        return waterfallList;
    }

    public void setWaterfallList(List<WaterfallListBean> waterfallList) {
        this.waterfallList = waterfallList;
    }

    public List<WaterfallListBean> getPocketWaterfallList() {
        return pocketWaterfallList;
    }

    public void setPocketWaterfallList(List<WaterfallListBean> pocketWaterfallList) {
        this.pocketWaterfallList = pocketWaterfallList;
    }


    /**
     * Builds the text by nesting WaterfallInfoBean.toString and List.toString, which calls each
     * WaterfallListBean's toString. A null field prints as the word null.
     */
    @Override
    public String toString() {
        return "GroupConfigBean{" +
                "groupId='" + groupId + '\'' +
                ", testGroupId='" + testGroupId + '\'' +
                ", waterfallInfo=" + waterfallInfo +
                ", waterfallList=" + waterfallList +
                ", pocketWaterfallList=" + pocketWaterfallList +
                '}';
    }
}

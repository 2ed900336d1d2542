/*
 * Pairs a placement id with the GroupConfigBean that applies to it. toString nests the config's
 * own text, so printing one element prints the whole waterfall setup.
 */
package com.draberix.adsdk.bean;

public class GroupElement {

    private String placementId;
    private GroupConfigBean groupConfig;

    public GroupConfigBean getGroupConfig() {
        return groupConfig;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setGroupConfig(GroupConfigBean groupConfig) {
        this.groupConfig = groupConfig;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String toString() {
        return "GroupElement{" +
                "placementId='" + placementId + '\'' +
                ", groupConfig=" + groupConfig +
                '}';
    }
}

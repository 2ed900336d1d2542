/*
 * Carries the details of one ad error as a mutable bean: three string identifiers, a numeric code
 * and a message. Every setter stores its argument as given.
 */
package com.draberix.adsdk.bean;

public class DraberixAdError {
    private String adPlatformId;

    private String adSourceId;

    private String adSpaceId;

    /**
     * Stays 0 until setErrorCode is called, so this class cannot tell an unset code from an
     * explicit 0.
     */
    private int errorCode;

    private String errorMessage;

    public String getAdPlatformId() {
        return adPlatformId;
    }

    public String getAdSourceId() {
        return adSourceId;
    }

    public String getAdSpaceId() {
        return adSpaceId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setAdPlatformId(String adPlatformId) {
        this.adPlatformId = adPlatformId;
    }

    public void setAdSourceId(String adSourceId) {
        this.adSourceId = adSourceId;
    }

    public void setAdSpaceId(String adSpaceId) {
        this.adSpaceId = adSpaceId;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}

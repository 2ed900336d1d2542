package com.bytedance.sdk.openadsdk.api.open;

/** Stand-in for Pangle's app open (splash) request. */
public class PAGAppOpenRequest {

    /** The load timeout in ms; the placeholder loads at once, within any timeout. */
    public void setTimeout(int timeout) {
    }
}

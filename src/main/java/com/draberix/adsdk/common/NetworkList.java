/*
 * Holds two ad network name strings as private instance constants.
 */
package com.draberix.adsdk.common;

public class NetworkList {

    private final String ADMOB = "admob";
    private final String PANGLE = "pangle";

}

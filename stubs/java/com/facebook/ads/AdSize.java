package com.facebook.ads;

/** Stand-in for Meta Audience Network's AdSize: the banner sizes (the placeholder takes its own height). */
public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}

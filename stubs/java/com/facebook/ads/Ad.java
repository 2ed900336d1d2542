package com.facebook.ads;

/** Stand-in for Meta Audience Network's Ad (see stubs/java/stubs/PlaceholderAd.java): the ad a listener hears about. */
public interface Ad {
}

package com.android.billingclient.api;

/** Stand-in for Play Billing's AccountIdentifiers: the ids the purchase flow was given. */
public class AccountIdentifiers {

    private final String accountId;
    private final String profileId;

    AccountIdentifiers(String accountId, String profileId) {
        this.accountId = accountId;
        this.profileId = profileId;
    }

    public String getObfuscatedAccountId() {
        return accountId;
    }

    public String getObfuscatedProfileId() {
        return profileId;
    }
}

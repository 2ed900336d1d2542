package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Google Play Billing's BillingClient (no Play Store billing service here). It
 * connects at once and knows every product asked for, but nothing is paid: a purchase flow ends
 * USER_CANCELED and the purchase history stays empty. Only test code (src/test) sets {@link #paid};
 * then a purchase flow ends with a purchased Purchase for the flow's product, account and profile
 * ids, which also goes into the history. Every answer comes on the main thread, as from Play.
 */
public class BillingClient {

    /** Set by test code only: purchase flows end paid instead of USER_CANCELED. */
    public static volatile boolean paid;

    private static final List<PurchaseHistoryRecord> history = Collections.synchronizedList(new ArrayList<PurchaseHistoryRecord>());
    private static int purchases;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // Unlike Play Billing, which binds to the Play Store service and can fail, this stub is
        // ready at once and always reports OK.
        ready = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(0, ""));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener skuListener) {
        final List<SkuDetails> details = new ArrayList<SkuDetails>();
        for (String sku : params.getSkusList()) {
            // Every product gets the fixed price "1.00" here, whatever Play would return for it.
            details.add(new SkuDetails(sku, "1.00"));
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                skuListener.onSkuDetailsResponse(new BillingResult(0, ""), details);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!paid) {
                    listener.onPurchasesUpdated(new BillingResult(1, "unpaid (billing stand-in)"), null);
                    return;
                }
                try {
                    int n = ++purchases;
                    String json = new JSONObject()
                            .put("orderId", "GPA.stand-in-" + n)
                            .put("packageName", context.getPackageName())
                            .put("productId", params.skuDetails.getSku())
                            .put("purchaseTime", System.currentTimeMillis())
                            .put("purchaseState", 1)
                            .put("purchaseToken", "token-" + n + "-" + System.nanoTime())
                            .put("obfuscatedAccountId", params.accountId)
                            .put("obfuscatedProfileId", params.profileId)
                            .toString();
                    history.add(new PurchaseHistoryRecord(json, "stand-in-signature"));
                    listener.onPurchasesUpdated(new BillingResult(0, ""), Collections.singletonList(new Purchase(json, "stand-in-signature")));
                } catch (JSONException e) {
                    listener.onPurchasesUpdated(new BillingResult(6, e.toString()), null);
                }
            }
        });
        // Always returns OK here; the real call can fail at once.
        return new BillingResult(0, "");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // Answers OK for any token, without checking that it was bought or not yet
                // consumed.
                consumeListener.onConsumeResponse(new BillingResult(0, ""), params.getPurchaseToken());
            }
        });
    }

    /**
     * skuType is ignored here; every recorded purchase is returned.
     */
    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener historyListener) {
        final List<PurchaseHistoryRecord> records = new ArrayList<PurchaseHistoryRecord>(history);
        main.post(new Runnable() {
            @Override
            public void run() {
                historyListener.onPurchaseHistoryResponse(new BillingResult(0, ""), records);
            }
        });
    }
}

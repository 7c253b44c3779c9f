// Stand-in for Google Play Billing (com.android.billingclient:billing), which cannot be had here.
// No store is reachable: the client connects, knows the "remove_ads" product and its price, holds
// no purchase, and a purchase flow ends without one. Only a test's own addPurchase call puts a
// purchase in the store.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class BillingClient {

    private static final int OK = 0;
    private static final int USER_CANCELED = 1;

    /** The store's catalog: one one-time product. */
    private static final ProductDetails REMOVE_ADS = new ProductDetails("remove_ads", "inapp", "Remove ads",
            new ProductDetails.OneTimePurchaseOfferDetails("US$1.99", "USD"));

    /** Purchases the store knows of; empty unless a test adds one. */
    private static final List<Purchase> purchases = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test hook: the store reports this purchase from now on. */
    public static void addPurchase(Purchase purchase) {
        purchases.add(purchase);
    }

    /** Test hook: the store forgets every purchase. */
    public static void clearPurchases() {
        purchases.clear();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * This stub never reports a disconnect, so onBillingServiceDisconnected is never called,
     * unlike Play Billing.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        handler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(OK, ""));
        });
    }

    /**
     * Every feature reads as supported here, whatever is asked, while Play Billing answers per
     * feature and may return FEATURE_NOT_SUPPORTED.
     */
    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(OK, "");
    }

    /** The billing country is the device's. */
    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener configListener) {
        BillingConfig config = new BillingConfig(Locale.getDefault().getCountry());
        handler.post(() -> configListener.onBillingConfigResponse(new BillingResult(OK, ""), config));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            if (product.getProductId().equals(REMOVE_ADS.getProductId())
                    && product.getProductType().equals(REMOVE_ADS.getProductType())) {
                found.add(REMOVE_ADS);
            }
        }
        handler.post(() -> detailsListener.onProductDetailsResponse(new BillingResult(OK, ""), found));
    }

    /** Every purchase is of a one-time product; the store sells no subscription. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        List<Purchase> found = "inapp".equals(params.getProductType()) ? new ArrayList<>(purchases) : new ArrayList<>();
        handler.post(() -> purchasesListener.onQueryPurchasesResponse(new BillingResult(OK, ""), found));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        // Reports success but changes no stored purchase, so a later queryPurchasesAsync still
        // shows whatever acknowledged flag its JSON held, whereas Play Billing records the
        // acknowledgement.
        handler.post(() -> ackListener.onAcknowledgePurchaseResponse(new BillingResult(OK, "")));
    }

    /** The flow starts, and ends as a flow the user leaves: nothing is bought. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        handler.post(() -> listener.onPurchasesUpdated(
                new BillingResult(USER_CANCELED, "No store here: nothing was bought"), null));
        return new BillingResult(OK, "");
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even when no listener was set, which Play Billing rejects with
         * IllegalArgumentException; here the null listener surfaces later as a
         * NullPointerException in launchBillingFlow's posted callback.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
    }

    public interface BillingConfigResponseListener {
        void onBillingConfigResponse(BillingResult billingResult, BillingConfig billingConfig);
    }

    public interface ProductDetailsResponseListener {
        void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetails);
    }

    public interface PurchasesResponseListener {
        void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
    }

    public interface AcknowledgePurchaseResponseListener {
        void onAcknowledgePurchaseResponse(BillingResult billingResult);
    }
}

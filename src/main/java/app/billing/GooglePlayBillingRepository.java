/*
 * Keeps the app's view of Google Play Billing. It connects a BillingClient, queries product
 * details and purchases for the catalog's one-time and subscription ids, acknowledges purchased
 * items and caches the results by product id. Client callbacks are moved onto the main looper
 * through runOnMainThread, so callback results are only applied on that thread. A successful setup
 * starts the billing config, purchases and product details requests. A not-ready client or a
 * SERVICE_DISCONNECTED result leads to a debounced reconnect. Each completed query replaces a
 * cache and calls updateLiveData, and queryEntitlement turns the current cache contents into a
 * GooglePlayEntitlement snapshot.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.time.Instant;
import java.util.Objects;
import java.util.stream.Collectors;

import java.security.PublicKey;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import logging.Logger;
import logging.LoggerFactory;

final class GooglePlayBillingRepository extends EntitlementManager {
    private static final Logger logger = LoggerFactory.getLogger("GooglePlayBillingRepository");

    private final BillingClient billingClient;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Product types ("inapp" or "subs") whose details query is still outstanding. A failed add()
     * blocks a duplicate query, and the entry is removed when the response is handled, whether it
     * succeeded or failed.
     */
    private final Set productDetailsQueriesInProgress = new HashSet();
    /**
     * The same per-type guard for purchase queries, released in onPurchasesReceived on both the
     * success and the error path.
     */
    private final Set purchasesQueriesInProgress = new HashSet();
    private final SignatureVerifier signatureVerifier;
    /**
     * Product ids that have an acknowledgement request in flight, so running the purchases query
     * again does not send a second acknowledge for the same id.
     */
    private final Set acknowledgementsInProgress = new HashSet();
    private final Set pendingConsumptions = new HashSet();
    /**
     * Maps a product id to its ProductDetails. It is rebuilt from each successful details response
     * and read by queryEntitlement.
     */
    private final Map productDetailsByProduct = new HashMap();
    /**
     * Maps a product id to its Purchase. It is rebuilt from each successful purchases response and
     * read by queryEntitlement.
     */
    private final Map purchasesByProduct = new HashMap();
    /**
     * Becomes true after the first successful purchases response and is reset to false on every
     * new connection. Entitlements use it to tell "no purchase" apart from "not loaded yet".
     */
    public boolean purchasesLoaded = false;
    /**
     * The billing country taken from the billing config; null until that request succeeds.
     */
    private String countryCode = null;
    /**
     * Set when setup reports BILLING_UNAVAILABLE (code 3). Entitlements then refuse purchase and
     * report not entitled.
     */
    private boolean billingUnavailable;
    /**
     * True from startConnection until the setup or disconnect callback arrives. While set, it
     * blocks queries and duplicate connection attempts.
     */
    private boolean connecting;
    private boolean configUpdating;

    /**
     * Builds the client with a purchases listener routed to the main thread and pending purchases
     * enabled. It refreshes live data once with empty caches, then starts the first connection;
     * every later query depends on that connection's setup callback.
     */
    GooglePlayBillingRepository(final Context context, final Products products, final PublicKey signatureKey) {
        super(logger, products);
        signatureVerifier = new SignatureVerifier(signatureKey);
        billingClient = BillingClient.newBuilder(context)
            .setListener((billingResult, purchases) -> postPurchasesUpdated(billingResult, purchases))
            .enablePendingPurchases().build();
        updateLiveData();
        connectToBillingService();
    }

    private void connectToBillingService() {
        logger.trace("connectToBillingService()");
        // Skips a second startConnection while one is pending or while the client is already
        // connected.
        if (connecting || billingClient.isReady()) return;
        // Markers left from a lost connection are cleared so that the new connection's first
        // queries are not rejected as duplicates.
        productDetailsQueriesInProgress.clear();
        purchasesQueriesInProgress.clear();
        acknowledgementsInProgress.clear();
        pendingConsumptions.clear();
        // Purchases must be reloaded over the new connection before entitlements may treat a
        // missing purchase as not entitled.
        purchasesLoaded = false;
        connecting = true;
        billingUnavailable = false;
        final BillingClientStateListener startConnectionListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(final BillingResult billingResult) {
                // Both client callbacks are moved to the main thread so that connection state
                // changes happen on one thread.
                runOnMainThread(() -> handleBillingSetupFinished(billingResult));
            }

            @Override
            public void onBillingServiceDisconnected() {
                runOnMainThread(() -> handleBillingServiceDisconnected());
            }
        };
        billingClient.startConnection(startConnectionListener);
    }

    /**
     * The async flag only changes the log tag: EXT for the public refresh call, INT for internal
     * calls.
     */
    private void updateProductDetails(final boolean async) {
        logger.debug("updateProductDetails({})", async ? "EXT" : "INT");
        // While a connection is pending, setup runs this query itself once it finishes, so
        // returning here loses nothing.
        if (connecting) {
            logger.info("Already connecting; nothing to do");
            return;
        }
        if (!billingClient.isReady()) {
            logger.warn("Billing service is not ready");
            // A client that is neither ready nor connecting has dropped. Reconnecting reissues
            // both queries after setup.
            scheduleReconnect();
            return;
        }
        // Without this feature no details are queried, so entitlements carry no ProductDetails and
        // canPurchase stays false.
        if (!isFeatureSupported("fff")) {
            logger.warn("Product details feature is not available!");
            logger.important("User won't be able to purchase any products!");
            return;
        }
        // Both types are queried independently; a type with no catalog ids is skipped inside
        // queryProductDetails.
        queryProductDetails("inapp");
        queryProductDetails("subs");
    }

    /**
     * Uses the same guards as updateProductDetails, but queries purchases for both types without a
     * feature check.
     */
    private void updatePurchases(final boolean async) {
        logger.debug("updatePurchases({})", async ? "EXT" : "INT");
        if (connecting) {
            logger.info("Already connecting; nothing to do");
            return;
        }
        if (!billingClient.isReady()) {
            logger.warn("Billing service is not ready");
            scheduleReconnect();
            return;
        }
        queryPurchases("inapp");
        queryPurchases("subs");
    }

    private void handleBillingSetupFinished(BillingResult billingResult) {
        logger.debug("onBillingSetupFinished(billingResult={})", describeBillingResult(billingResult));
        // Cleared first so that the queries below are not rejected by their own connecting guard.
        connecting = false;
        // Recorded before the OK check so that a BILLING_UNAVAILABLE setup still reaches
        // entitlements through the updateLiveData call in the error branch.
        billingUnavailable = billingResult.getResponseCode() == 3;
        if (!isResultOk(billingResult)) {
            handleBillingError(billingResult, "onBillingSetupFinished");
            updateLiveData();
            return;
        }
        logger.important("Billing service available");
        // All three requests are asynchronous; their results come back through the post* methods
        // in whatever order the service answers.
        updateBillingConfig();
        updatePurchases(false);
        updateProductDetails(false);
    }

    private void handleBillingServiceDisconnected() {
        logger.trace("onBillingServiceDisconnected()");
        connecting = false;
        billingUnavailable = false;
        // A disconnect is answered with a delayed retry rather than an immediate startConnection.
        scheduleReconnect();
    }

    private void scheduleReconnect() {
        logger.trace("reconnectToBillingService()");
        // Removing everything queued on this handler before posting collapses a burst of reconnect
        // requests into a single attempt, made 300 ms after the last request.
        handler.removeCallbacksAndMessages(null/*token*/);
        handler.postDelayed(() -> connectToBillingService(), 300L);
    }

    @Override
    public void refreshProductDetails() {
        updateProductDetails(true);
    }

    private void updateBillingConfig() {
        logger.trace("updateBillingConfig()");
        final GetBillingConfigParams params = GetBillingConfigParams.newBuilder().build();
        // Without support, countryCode stays null and canPurchase relies on the product-based tax
        // check alone.
        if (!isFeatureSupported("ggg")) {
            logger.info("Billing config is not available!");
            return;
        }
        configUpdating = true;
        billingClient.getBillingConfigAsync(params, (result, config) -> postBillingConfig(result, config));
    }

    @Override
    public void refreshPurchases() {
        updatePurchases(true);
    }

    private void queryProductDetails(final String productType) {
        // Catalog ids for this type. For example, a catalog with no subscriptions makes the "subs"
        // query a no-op.
        final Set productIds = getProductsByType(productType);
        if (productIds.isEmpty()) {
            return;
        }
        logger.debug("queryProductDetailsAsync(productType={})", productType);
        // Set.add returns false if this type is already being queried, which removes duplicates
        // from overlapping refreshes.
        if (!productDetailsQueriesInProgress.add(productType)) {
            logger.info("Product details query for '{}' already in progress", productType);
            return;
        }
        // Each catalog id becomes one QueryProductDetailsParams.Product entry through a
        // CountryCodeFunction for this type.
        final List productList = (List) productIds.stream()
                                    .map(new CountryCodeFunction(productType))
                                    .collect(Collectors.toList());
        final QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        // The callback carries productType so that the matching in-progress marker can be
        // released.
        billingClient.queryProductDetailsAsync(params, (result, productDetails) -> postProductDetailsReceived(productType, result, productDetails));
    }

    private void queryPurchases(final String productType) {
        if (getProductsByType(productType).isEmpty()) {
            return;
        }
        logger.debug("queryPurchasesAsync(productType={})", productType);
        if (!purchasesQueriesInProgress.add(productType)) {
            logger.info("Purchases query of '{}' already in progress", productType);
            return;
        }
        final QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(productType).build();
        billingClient.queryPurchasesAsync(params, (result, purchases) -> postPurchasesReceived(productType, result, purchases));
    }

    /**
     * Runs the body inline when already on the main looper and otherwise queues it on the
     * main-thread handler; either way it executes on the main thread.
     */
    private void runOnMainThread(final Runnable runnable) {
        if(Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        }
        else {
            handler.post(runnable);
        }
    }

    /**
     * These post* bridges move client callbacks onto the main thread before any cache or flag is
     * touched, since the callbacks are not assumed to arrive there.
     */
    private void postPurchasesUpdated(final BillingResult billingResult, final List purchases) {
        runOnMainThread(() -> onPurchasesUpdated(billingResult, purchases));
    }

    private void postProductDetailsReceived(final String productType,
                                            final BillingResult billingResult,
                                            final List productDetailsList) {
        runOnMainThread(() -> onProductDetailsReceived(productType, billingResult, productDetailsList));
    }

    private void postPurchasesReceived(final String productType,
                                       final BillingResult billingResult,
                                       final List purchases) {
        runOnMainThread(() -> onPurchasesReceived(productType, billingResult, purchases));
    }

    private void postAcknowledgeResult(final String productId, final BillingResult billingResult) {
        runOnMainThread(() -> onAcknowledgeResult(productId, billingResult));
    }

    private void postBillingConfig(final BillingResult billingResult, final BillingConfig billingConfig) {
        runOnMainThread(() -> onBillingConfigReceived(billingResult, billingConfig));
    }

    private void onProductDetailsReceived(final String productType,
                                          final BillingResult billingResult,
                                          final List productDetailsList) {
        logger.debug("Product details received: productType={}, billingResult={}",
            productType, describeBillingResult(billingResult));
        if (!isResultOk(billingResult)) {
            handleBillingError(billingResult, "queryProductDetailsAsync");
            // The marker is released on error too, so a later refresh can retry this type.
            productDetailsQueriesInProgress.remove(productType);
            return;
        }
        final List presentProducts;
        // A null list is treated as empty, which still clears the details cache below.
        if (productDetailsList != null) {
            presentProducts = productDetailsList;
        }
        else {
            logger.warn("Product details list is null");
            presentProducts = Collections.emptyList();
        }
        logger.info("Number of product details: {}", presentProducts.size());
        for (final ProductDetails productDetails : (List<ProductDetails>) presentProducts) {
            logger.debug("Product: {}", describeProductDetails(productDetails));
        }
        // The cache is replaced by this response's entries, not merged with them.
        productDetailsByProduct.clear();
        presentProducts.forEach(new ProductDetailsConsumer(this));
        productDetailsQueriesInProgress.remove(productType);
        updateLiveData();
    }

    private void onPurchasesReceived(final String productType,
                                     final BillingResult billingResult,
                                     final List purchases) {
        logger.debug("Purchases received: productType={}, billingResult={}",
            productType, describeBillingResult(billingResult));
        if (!isResultOk(billingResult)) {
            handleBillingError(billingResult, "queryPurchasesAsync");
            purchasesQueriesInProgress.remove(productType);
            return;
        }
        logger.info("Number of purchases: {}", purchases.size());
        for (final Purchase purchase : (List<Purchase>) purchases) {
            logger.debug("Purchase: {}", describePurchase(purchase));
            // Purchased but unacknowledged items are acknowledged as soon as they are seen.
            // Pending purchases are left alone until their state becomes PURCHASED.
            if (needsAcknowledgement(purchase)) {
                acknowledgePurchase(purchase);
            }
        }
        purchasesByProduct.clear();
        filterNewPurchases(purchases).forEach(new PurchaseConsumer(this));
        // Marked as loaded after the cache is rebuilt and before live data is refreshed, so
        // entitlements built during that refresh see both.
        purchasesLoaded = true;
        purchasesQueriesInProgress.remove(productType);
        updateLiveData();
    }

    private boolean needsAcknowledgement(final Purchase purchase) {
        // Purchase state 1 is PURCHASED. For example, a PURCHASED, unacknowledged purchase gives
        // true, while a PENDING (2) one gives false.
        return purchase.getPurchaseState() == 1 && !purchase.isAcknowledged();
    }

    private void acknowledgePurchase(final Purchase purchase) {
        logger.debug("acknowledgePurchase(purchase={})", describePurchase(purchase));
        final String productId = getProductId(purchase);
        // Keyed by product id, so two purchases of the same product in one response send only one
        // acknowledgement.
        if (!acknowledgementsInProgress.add(productId)) {
            logger.info("Acknowledgement of '{}' already in progress", productId);
            return;
        }
        final AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.acknowledgePurchase(params, billingResult -> postAcknowledgeResult(productId, billingResult));
    }

    private void onAcknowledgeResult(final String productId,
                                     final BillingResult billingResult) {
        logger.info("Acknowledgement result received: productId={}, billingResult={}",
                productId, describeBillingResult(billingResult));
        if (!isResultOk(billingResult)) {
            handleBillingError(billingResult, "acknowledgePurchase");
        }
        else {
            logger.info("Purchase '{}' acknowledged", productId);
        }
        // Released whether or not the acknowledgement succeeded, so a failed one is sent again
        // when a later purchases response still shows the purchase unacknowledged.
        acknowledgementsInProgress.remove(productId);
    }

    private void onBillingConfigReceived(final BillingResult billingResult,
                                         final BillingConfig billingConfig) {
        logger.debug("Billing configuration received: billingResult={}",
                describeBillingResult(billingResult));
        configUpdating = false;
        if (!isResultOk(billingResult)) {
            handleBillingError(billingResult, "updateBillingConfig");
            return;
        }
        // Only a successful result updates countryCode; on failure the previous value, possibly
        // null, is kept.
        final String countryCode = billingConfig.getCountryCode();
        logger.info("Country code: {}", countryCode);
        this.countryCode = countryCode;
        updateLiveData();
    }

    private void handleBillingError(final BillingResult billingResult, final String context) {
        final int responseCode = billingResult.getResponseCode();
        // SERVICE_DISCONNECTED (-1) from any call triggers the debounced reconnect; every other
        // error code is only logged.
        if (responseCode == -1) {
            logger.warn("Service disconnected in {}", context);
            scheduleReconnect();
            return;
        }
        logger.error("Error {} in {}: {}", responseCodeName(responseCode), context, billingResult.getDebugMessage());
    }

    @Override
    Entitlement queryEntitlement(final String productId) {
        logger.debug("Creating entitlement for {}", productId);
        final ProductDetails productDetails = (ProductDetails) productDetailsByProduct.get(productId);
        logger.debug("Product: {}", describeProductDetails(productDetails));
        final Purchase purchase = (Purchase) purchasesByProduct.get(productId);
        logger.debug("Purchase: {}", describePurchase(purchase));
        return new GooglePlayEntitlement(this, productId, productDetails, purchase, countryCode,
                purchasesLoaded, billingUnavailable);
    }

    private boolean isFeatureSupported(final String feature) {
        return isResultOk(billingClient.isFeatureSupported(feature));
    }

    private boolean isResultOk(final BillingResult billingResult) {
        return billingResult.getResponseCode() == 0;
    }

    private void onPurchasesUpdated(final BillingResult billingResult,
                                    final List purchases) {
        logger.debug("onPurchasesUpdated(billingResult={})", describeBillingResult(billingResult));
        // On error, observers may get a lifecycle notification; on success, each PURCHASED item
        // notifies the product observers.
        if (!isResultOk(billingResult)) {
            handleBillingError(billingResult, "onPurchasesUpdated");
            final int responseCode = billingResult.getResponseCode();
            handlePurchaseError(responseCode);
        }
        else {
            handleNewPurchases(purchases);
        }
        // Purchases are queried again in both branches so that the cache and any acknowledgement
        // catch up with what the flow just did.
        updatePurchases(false); // refresh after onPurchasesUpdated
    }

    @Override
    public void showPurchaseFlow(final Entitlement entitlement, final Activity activity) {
        logger.debug("purchase(entitlement={}, activity={})", entitlement, activity);
        // Only entitlements produced by this repository work here: another Entitlement type fails
        // the cast, and one without ProductDetails fails requireNonNull.
        final GooglePlayEntitlement googleEntitlement = (GooglePlayEntitlement) entitlement;
        final List productDetailsParams = SingletonList.singletonList(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(Objects.requireNonNull(googleEntitlement.getProductDetails()))
                .build()
        );
        final BillingFlowParams params = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParams).build();
        // An OK result only means the flow was launched. The purchase outcome arrives later
        // through the client listener and onPurchasesUpdated.
        final BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        if (!isResultOk(billingResult)) {
            handleBillingError(billingResult, "purchase");
        }
        else {
            logger.info("Billing flow launched successfully");
        }
    }

    private void handlePurchaseError(final int responseCode) {
        if (responseCode == 1) {
            return; // user canceled purchase => no notification
        }
        // The flag passed tells observers whether the failure was ITEM_ALREADY_OWNED (code 7).
        notifyLifecycleObservers(responseCode == 7);
    }

    private void handleNewPurchases(final List purchases) {
        if (purchases == null || purchases.isEmpty()) {
            return;
        }
        for (final Purchase purchase : (List<Purchase>) purchases) {
            logger.info("Newly purchased: {}", describePurchase(purchase));
            // Only PURCHASED (1) items notify observers; PENDING or unspecified ones are logged
            // and skipped.
            if (purchase.getPurchaseState() != 1) {
                logger.info("Ignoring new purchase state: {}", describePurchaseState(purchase.getPurchaseState()));
                continue;
            }
            notifyProductObservers(getProductId(purchase));
        }
    }

    private Set filterNewPurchases(final List purchases) {
        // Collected into a Set, so equal purchases in one response are kept once. Only purchases
        // accepted by PurchaseFilter reach the cache.
        return (Set) purchases.stream().filter(new PurchaseFilter(this)).collect(Collectors.toSet());
    }

    /**
     * A static bridge that lets code outside the instance run the private signature check.
     */
    public static boolean isPurchaseVerified(final GooglePlayBillingRepository repository, final Purchase purchase) {
        return repository.verifyPurchase(purchase);
    }

    // Test purchases without a signature are accepted; all others need a valid signature.
    private boolean verifyPurchase(final Purchase purchase) {
        // The exception needs both the "android.test." prefix and an empty signature. A test id
        // that has a signature still goes through the verifier.
        if (getProductId(purchase).startsWith("android.test.") && purchase.getSignature().isEmpty()) {
            logger.info("Test purchase verified: {}", getProductId(purchase));
            return true;
        }
        final boolean valid = signatureVerifier.isSignatureValid(purchase);
        if (valid) {
            logger.info("Purchase signature is okay");
        }
        else {
            logger.error("Invalid signature! Data={}, Signature={}", purchase.getOriginalJson(), purchase.getSignature());
        }
        return valid;
    }

    /**
     * Static bridges into the private cache writers; a later entry with the same product id
     * overwrites the earlier one.
     */
    public static void cacheProductDetails(final GooglePlayBillingRepository repository, final ProductDetails productDetails) {
        repository.putProductDetails(productDetails);
    }

    private void putProductDetails(final ProductDetails productDetails) {
        productDetailsByProduct.put(productDetails.getProductId(), productDetails);
    }

    public static void cachePurchase(final GooglePlayBillingRepository repository, final Purchase purchase) {
        repository.putPurchase(purchase);
    }

    private void putPurchase(final Purchase purchase) {
        purchasesByProduct.put(getProductId(purchase), purchase);
    }

    /**
     * Maps BillingClient response codes to names for logging. Any unlisted code, for example 9,
     * gives "UNKNOWN(9)".
     */
    private static String responseCodeName(final int responseCode) {
        final String name;
        switch (responseCode) {
            case -3:
                name = "SERVICE_TIMEOUT";
                break;
            case -2:
                name = "FEATURE_NOT_SUPPORTED";
                break;
            case -1:
                name = "SERVICE_DISCONNECTED";
                break;
            case 0:
                name = "OK";
                break;
            case 1:
                name = "USER_CANCELED";
                break;
            case 2:
                name = "SERVICE_UNAVAILABLE";
                break;
            case 3:
                name = "BILLING_UNAVAILABLE";
                break;
            case 4:
                name = "ITEM_UNAVAILABLE";
                break;
            case 5:
                name = "DEVELOPER_ERROR";
                break;
            case 6:
                name = "ERROR";
                break;
            case 7:
                name = "ITEM_ALREADY_OWNED";
                break;
            case 8:
                name = "ITEM_NOT_OWNED";
                break;
            case 12:
                name = "NETWORK_ERROR";
                break;
            default:
                name = "UNKNOWN(" + responseCode + ")";
        }
        return name;
    }

    /**
     * An immutable snapshot of one product's details, purchase, billing country and flags, taken
     * when queryEntitlement ran. All of its answers are derived from these fields.
     */
    private static final class GooglePlayEntitlement extends BaseEntitlement {
        private final ProductDetails productDetails;
        private final Purchase purchase;
        private final String billingCountry;
        private final String productId;
        /**
         * Receives purchasesLoaded: once it is true, a missing purchase counts as not entitled.
         */
        private final boolean subscriptionPossible;
        private final boolean billingUnavailable;

        GooglePlayEntitlement(final GooglePlayBillingRepository repository, final String productId, final ProductDetails productDetails,
                              final Purchase purchase, final String billingCountry,
                              final boolean subscriptionPossible, final boolean billingUnavailable) {
            super(repository);
            this.productId = Objects.requireNonNull(productId);
            this.productDetails = productDetails;
            this.purchase = purchase;
            this.billingCountry = billingCountry;
            this.subscriptionPossible = subscriptionPossible;
            this.billingUnavailable = billingUnavailable;
        }

        public ProductDetails getProductDetails() {
            return productDetails;
        }

        @Override
        public boolean isEntitled() {
            return purchase != null && purchase.getPurchaseState() == 1;
        }

        /**
         * The checks run in order. Billing being unavailable, missing details, or any existing
         * purchase (even a pending one) gives false. Then a known billing country may approve
         * through TaxResponsibility; failing that, the product-details check decides.
         */
        @Override
        public boolean canPurchase() {
            if (billingUnavailable) return false;
            if (productDetails == null) return false;
            if (purchase != null) return false;
            if (billingCountry != null && TaxResponsibility.isResponsibleForCountryCode(billingCountry)) {
                return true;
            }
            if (TaxResponsibility.isResponsibleForPurchase(productDetails)) {
                return true;
            }
            return false;
        }

        @Override
        public boolean isPending() {
            return purchase != null && purchase.getPurchaseState() == 2;
        }

        @Override
        public boolean isNotEntitled() {
            // With purchases loaded and none owned, this is true. Before loading, isEntitled and
            // isNotEntitled are both false, meaning unknown. A pending (2) purchase makes both
            // isPending and isNotEntitled true.
            return billingUnavailable
                   || (subscriptionPossible && purchase == null)
                   || (purchase != null && purchase.getPurchaseState() != 1);
        }

        /**
         * True only for a held one-time ("inapp") product while billing is available;
         * subscriptions never qualify.
         */
        public boolean canConsume() {
            return !billingUnavailable
                   && productDetails != null
                   && purchase != null
                   && "inapp".equals(productDetails.getProductType());
        }

        @Override
        public String toString() {
            return "GooglePlayEntitlement{" +
                    "productId='" + productId + '\'' +
                    ", entitled=" + isEntitled() +
                    ", not entitled=" + isNotEntitled() +
                    ", pending=" + isPending() +
                    ", can purchase=" + canPurchase() +
                    ", can consume=" + canConsume() +
                    ", billingCountry=" + billingCountry +
                    ", billingUnavailable=" + billingUnavailable +
                    ", productDetails=" + describeProductDetails(productDetails) +
                    ", purchase=" + describePurchase(purchase) +
                    '}';
        }
    }

    private static String getProductId(final Purchase purchase) {
        // A purchase is identified by its first product. An empty product list throws
        // IndexOutOfBoundsException, and a null first entry throws NullPointerException.
        return Objects.requireNonNull(purchase.getProducts().get(0));
    }

    private Set getProductsByType(final String productType) {
        final Products products = getProductCatalog();
        // Any type other than "inapp" selects the subscription set.
        return "inapp".equals(productType) ? products.getOneTimePurchases() : products.getSubscriptions();
    }

    private static String describeBillingResult(final BillingResult billingResult) {
        return billingResult == null ? "NULL" : GooglePlayBillingRepository.responseCodeName(billingResult.getResponseCode());
    }

    /**
     * A public static bridge to the builder of one product entry for the details query.
     */
    public static QueryProductDetailsParams.Product createProductParams(final String productId,
                                                                       final String productType) {
        return buildProductParams(productId, productType);
    }

    private static QueryProductDetailsParams.Product buildProductParams(final String productId,
                                                                  final String productType) {
        return QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(productType).build();
    }

    private static String describeProductDetails(final ProductDetails productDetails) {
        return productDetails == null
                ? "NULL"
                : String.format(Locale.US,
                    "{product=%s,type=%s,name=%s,offer=%s}",
                    productDetails.getProductId(),
                    productDetails.getProductType(),
                    productDetails.getName(),
                    GooglePlayBillingRepository.describeOffer(productDetails)
            );
    }

    private static String describeOffer(final ProductDetails productDetails) {
        final ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
        // A one-time offer takes precedence. Otherwise all subscription offers are formatted and
        // joined as "[a,b]"; with neither, the result is "NULL".
        if (oneTimePurchaseOfferDetails != null) {
            return String.format(Locale.US, "{price=%s}", oneTimePurchaseOfferDetails.getFormattedPrice());
        }
        final List subscriptionOfferDetails = productDetails.getSubscriptionOfferDetails();
        if (subscriptionOfferDetails != null) {
            return (String) subscriptionOfferDetails.stream().map(new OfferFormatter()).collect(Collectors.joining(",", "[", "]"));
        }
        return "NULL";
    }

    private static String describePurchaseState(final int purchaseState) {
        switch (purchaseState) {
            case 0: return "UNSPECIFIED_STATE";
            case 1: return "PURCHASED";
            case 2: return "PENDING";
            default: return "UNKNOWN(" + purchaseState + ")";
        }
    }

    /**
     * The purchase time, in epoch milliseconds, is rendered as an ISO instant; a null purchase
     * gives "NULL".
     */
    private static String describePurchase(final Purchase purchase) {
        return purchase == null
                ? "NULL"
                : String.format(Locale.US,
                    "{product=%s,state=%s,order=%s,date=%s,acknowledged=%s,autoRenewing=%s}",
                    getProductId(purchase),
                    GooglePlayBillingRepository.describePurchaseState(purchase.getPurchaseState()),
                    purchase.getOrderId(),
                    Instant.ofEpochMilli(purchase.getPurchaseTime()),
                    purchase.isAcknowledged(),
                    purchase.isAutoRenewing()
            );
    }

    public static String formatOfferDetails(final ProductDetails.SubscriptionOfferDetails offerDetails) {
        return describePricingPhases(offerDetails);
    }

    private static String describePricingPhases(final ProductDetails.SubscriptionOfferDetails offerDetails) {
        // Pricing phases are joined with no separator, giving for example
        // "{period=...}{period=...}".
        return (String) offerDetails.getPricingPhases().getPricingPhaseList().stream()
                .map(new PricingPhaseFormatter())
                .collect(Collectors.joining());
    }

    public static String formatPricingPhase(final ProductDetails.PricingPhase pricingPhase) {
        return describePricingPhase(pricingPhase);
    }

    private static String describePricingPhase(final ProductDetails.PricingPhase pricingPhase) {
        return String.format(Locale.US, "{period=%s,cycleCount=%s,recurrence=%s,price=%s}",
                pricingPhase.getBillingPeriod(), pricingPhase.getBillingCycleCount(), pricingPhase.getRecurrenceMode(), pricingPhase.getFormattedPrice());
    }
}

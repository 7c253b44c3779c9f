/*
 * Decides whether tax responsibility, logged as Google responsibility, applies by looking codes up
 * in a fixed table from country code to currency code. A currency counts when it appears as any
 * value in the table, and a country counts when it is a key. isResponsibleForPurchase first reads
 * a currency from ProductDetails and then caches the answer per currency code, while
 * isResponsibleForCountryCode caches per country code. Both caches are static, so answers last for
 * the life of the process and are shared by all callers.
 */
package app.billing;

import com.android.billingclient.api.ProductDetails;

import java.util.Objects;

import logging.Logger;
import logging.LoggerFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class TaxResponsibility {

    private static final Logger LOG =
            LoggerFactory.getLogger("TaxResponsibility");

    /**
     * Keyed by the extracted currency code, which is null when none could be read; HashMap accepts
     * a null key, so that case is cached as well.
     */
    private static final Map<String, Boolean> productTaxCache = new HashMap<>();
    private static final Map<String, Boolean> countryTaxCache = new HashMap<>();

    /**
     * Values repeat: EUR belongs to many countries and USD to both PR and US, so containsValue
     * tests a currency against the whole table at once.
     */
    private static final Map<String, String> currencyByCountry = Maps.ofEntries(new Map.Entry[]{
            Entries.newImmutableEntry("AT", "EUR"),
            Entries.newImmutableEntry("BE", "EUR"),
            Entries.newImmutableEntry("BG", "BGN"),
            Entries.newImmutableEntry("HR", "EUR"),
            Entries.newImmutableEntry("CY", "EUR"),
            Entries.newImmutableEntry("CZ", "CZK"),
            Entries.newImmutableEntry("DK", "DKK"),
            Entries.newImmutableEntry("EE", "EUR"),
            Entries.newImmutableEntry("FI", "EUR"),
            Entries.newImmutableEntry("FR", "EUR"),
            Entries.newImmutableEntry("DE", "EUR"),
            Entries.newImmutableEntry("GR", "EUR"),
            Entries.newImmutableEntry("HU", "HUF"),
            Entries.newImmutableEntry("IE", "EUR"),
            Entries.newImmutableEntry("IT", "EUR"),
            Entries.newImmutableEntry("LV", "EUR"),
            Entries.newImmutableEntry("LT", "EUR"),
            Entries.newImmutableEntry("LU", "EUR"),
            Entries.newImmutableEntry("MT", "EUR"),
            Entries.newImmutableEntry("NL", "EUR"),
            Entries.newImmutableEntry("PL", "PLN"),
            Entries.newImmutableEntry("PT", "EUR"),
            Entries.newImmutableEntry("RO", "RON"),
            Entries.newImmutableEntry("SK", "EUR"),
            Entries.newImmutableEntry("SI", "EUR"),
            Entries.newImmutableEntry("ES", "EUR"),
            Entries.newImmutableEntry("SE", "SEK"), // << EU
            Entries.newImmutableEntry("AU", "AUD"),
            Entries.newImmutableEntry("BH", "BHD"),
            Entries.newImmutableEntry("BD", "BDT"),
            Entries.newImmutableEntry("BY", "BYN"),
            Entries.newImmutableEntry("KH", "KHR"),
            Entries.newImmutableEntry("CM", ""),
            Entries.newImmutableEntry("CA", "CAD"),
            Entries.newImmutableEntry("CL", "CLP"),
            Entries.newImmutableEntry("EG", "EGP"),
            Entries.newImmutableEntry("GH", "GHS"),
            Entries.newImmutableEntry("IS", "ISK"),
            Entries.newImmutableEntry("IN", "INR"),
            Entries.newImmutableEntry("ID", "IDR"),
            Entries.newImmutableEntry("KE", "KES"),
            Entries.newImmutableEntry("LI", ""),
            Entries.newImmutableEntry("MY", "MYR"),
            Entries.newImmutableEntry("MX", "MXN"),
            Entries.newImmutableEntry("MD", "MDL"),
            Entries.newImmutableEntry("NP", "NPR"),
            Entries.newImmutableEntry("NG", "NGN"),
            Entries.newImmutableEntry("NO", "NOK"),
            Entries.newImmutableEntry("OM", "OMR"),
            Entries.newImmutableEntry("PR", "USD"),
            Entries.newImmutableEntry("RU", "RUB"),
            Entries.newImmutableEntry("SA", "SAR"),
            Entries.newImmutableEntry("RS", "RSD"),
            Entries.newImmutableEntry("SG", "SGD"),
            Entries.newImmutableEntry("ZA", "ZAR"),
            Entries.newImmutableEntry("KR", "KRW"),
            Entries.newImmutableEntry("TW", "TWD"),
            Entries.newImmutableEntry("TH", "THB"),
            Entries.newImmutableEntry("UG", "UGX"),
            Entries.newImmutableEntry("UA", "UAH"),
            Entries.newImmutableEntry("AE", "AED"),
            Entries.newImmutableEntry("US", "USD"),
            Entries.newImmutableEntry("UZ", "UZS"),
            Entries.newImmutableEntry("VN", "VND"),
            Entries.newImmutableEntry("AL", "ALL"),
            Entries.newImmutableEntry("GE", "GEL"),
            Entries.newImmutableEntry("KZ", "KZT"),
            Entries.newImmutableEntry("MA", "MAD"),
            Entries.newImmutableEntry("TR", "TRY"),
            Entries.newImmutableEntry("NZ", "NZD")
    });

    /**
     * The public entry points bypass both caches and evaluate again on every call.
     */
    public static Boolean isResponsibleForCurrency(
            ProductDetails productDetails, String currencyCode, String countryCode) {
        return checkCurrencyResponsibility(productDetails, currencyCode, countryCode);
    }

    public static Boolean isResponsibleForCountry(String countryCode, String productId) {
        return checkCountryResponsibility(countryCode, productId);
    }

    private static String extractCurrencyCode(ProductDetails productDetails) {
        String productType = productDetails.getProductType();
        // For "inapp" the currency comes from the one-time offer, and a missing offer gives null;
        // product types other than "inapp" and "subs" fall through to null.
        if (productType.equals("inapp")) {
            ProductDetails.OneTimePurchaseOfferDetails details =
                    productDetails.getOneTimePurchaseOfferDetails();
            return details == null ? null : details.getPriceCurrencyCode();
        } else if (productType.equals("subs")) {
            List<ProductDetails.SubscriptionOfferDetails> offerDetailsList =
                    productDetails.getSubscriptionOfferDetails();
            if (offerDetailsList == null) {
                return null;
            }

            // Offers are walked in list order, and the method returns at the first pricing phase
            // found in any offer. For example, offers whose phase lists are [] and [EUR, EUR]
            // yield EUR from the second offer, and any offers after that are never read.
            for (ProductDetails.SubscriptionOfferDetails offerDetails : offerDetailsList) {
                List<ProductDetails.PricingPhase> phases = offerDetails.getPricingPhases().getPricingPhaseList();
                // only the first pricing phase of an offer is looked at
                for (ProductDetails.PricingPhase phase : phases) {
                    return phase.getPriceCurrencyCode();
                }
            }
        }
        return null;
    }

    static boolean isResponsibleForPurchase(ProductDetails productDetails) {
        String code = extractCurrencyCode(productDetails);
        // computeIfAbsent runs the function only when the code has no entry yet; after that, the
        // stored Boolean is returned for every product with that currency, whatever its own
        // details are.
        return productTaxCache.computeIfAbsent(code,
                new ProductDetailsFunction(productDetails, code));
    }

    static boolean isResponsibleForCountryCode(String code) {
        // Cached per country code, and the function runs only on the first request for each code.
        return countryTaxCache.computeIfAbsent(code, new ProductIdFunction(code));
    }

    private static Boolean checkCurrencyResponsibility(
            ProductDetails productDetails, String currencyCode, String countryCode) {
        LOG.debug("Checking tax responsibility for product {}", productDetails.getProductId());

        LOG.debug("Currency code: {}", currencyCode);

        // Null and empty currencies answer false before any table lookup.
        if (currencyCode == null || currencyCode.isEmpty()) {
            return false;
        }
        // Example: "EUR" is a value for AT and many other countries, so the answer is true; "JPY"
        // appears nowhere in the table, so the answer is false.
        boolean google = currencyByCountry.containsValue(currencyCode);
        LOG.debug("Google responsibility: {}", google);
        return google;
    }

    private static Boolean checkCountryResponsibility(
            String countryCode, String productId) {
        LOG.debug("Checking tax responsibility for country {}", countryCode);
        // Key lookup: "DE" gives true and "JP" gives false; a null country throws
        // NullPointerException.
        boolean google = currencyByCountry.containsKey(
                Objects.requireNonNull(countryCode));
        LOG.debug("Google responsibility: {}", google);
        return google;
    }
}

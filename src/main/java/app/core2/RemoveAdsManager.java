/*
 * Exposes the single remove-ads entitlement by wrapping an EntitlementProvider that is built for
 * one product id and checked with the app's public key. getInstance builds it lazily on the first
 * call. getRemoveAdsPurchase and refresh delegate to inherited provider methods.
 */
package app.core2;

import android.content.Context;

import app.billing.DelegatingEntitlementProvider;
import app.billing.EntitlementLiveData;
import app.billing.EntitlementManagerFactory;
import app.billing.EntitlementProvider;
import app.billing.Products;

public class RemoveAdsManager extends DelegatingEntitlementProvider {

	private static final String PROD_REMOVE_ADS = "remove_ads";

	private static RemoveAdsManager instance;

	private RemoveAdsManager(EntitlementProvider entitlementProvider) {
		super(entitlementProvider);
	}

	/**
	 * The public key lookup can throw IllegalStateException, which then escapes getInstance and
	 * leaves instance null.
	 */
	private static EntitlementProvider createConfig(Context context) {
		return EntitlementManagerFactory.create(
				context,
				new Products(SingletonSets.singleton(
						PROD_REMOVE_ADS)),
				PublicKeyProvider.getPublicKey(context));
	}

	/**
	 * Only the first successful call's context builds the provider; later contexts are ignored.
	 */
	public static RemoveAdsManager getInstance(Context context) {
		if (instance == null) {
			instance = new RemoveAdsManager(createConfig(context));
		}

		return instance;
	}

	public EntitlementLiveData getRemoveAdsPurchase() {
		return getEntitlement(PROD_REMOVE_ADS);
	}

	/**
	 * Asks the store again for the purchases and the product details.
	 */
	public void refresh() {
		refreshPurchases();
		refreshProductDetails();
	}
}

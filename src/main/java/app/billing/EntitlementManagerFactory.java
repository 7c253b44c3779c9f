/*
 * Returns a GooglePlayBillingRepository typed as EntitlementProvider, so callers depend only on
 * the interface.
 */
package app.billing;

import android.content.Context;

import java.security.PublicKey;

public abstract class EntitlementManagerFactory {

    public static EntitlementProvider create(
            Context context,
            Products productCatalog,
            PublicKey publicKey) {
        return new GooglePlayBillingRepository(context, productCatalog, publicKey);
    }
}

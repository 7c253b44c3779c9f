/*
 * Checks the remove-ads entitlement that RemoveAdsManager reports after a refresh, once with no
 * purchase and once with a remove_ads purchase whose signature is random bytes. Both cases must
 * end in the same not-entitled state, so a signature that fails to verify counts as no purchase.
 * Purchases added through BillingClient's static methods are cleared after every test.
 */
package app.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Base64;

import app.core2.RemoveAdsManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.mimevel.testing.AppRunner;

import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The remove-ads entitlement as the store stand-in (no purchase, remove_ads on sale) makes it. */
@RunWith(AppRunner.class)
@Config(application = Application.class)
public class RemoveAdsEntitlementTest {

    @After
    public void forgetPurchases() {
        // Purchases sit in static state, so without this the forged purchase could still be
        // present when the next test runs.
        BillingClient.clearPurchases();
    }

    private static Entitlement refreshedEntitlement() {
        RemoveAdsManager manager = RemoveAdsManager.getInstance(RuntimeEnvironment.getApplication());
        manager.refresh();
        // Runs everything refresh posted to the main looper, so the entitlement read next reflects
        // the finished refresh.
        shadowOf(Looper.getMainLooper()).idle();
        return manager.getRemoveAdsPurchase().getEntitlement();
    }

    @Test
    public void withoutPurchaseTheUserIsNotEntitledAndMayBuy() {
        Entitlement entitlement = refreshedEntitlement();

        // No purchase reads as cancelled and pending, which leaves the option to buy open, while
        // it reads as neither active nor a subscription.
        assertTrue(entitlement.isCancelled());
        assertTrue(entitlement.isPendingPurchase());
        assertFalse(entitlement.isActive());
        assertFalse(entitlement.isSubscription());
    }

    @Test
    public void purchaseWhoseSignatureDoesNotVerifyIsNotHonoured() throws Exception {
        // Seed 7 gives the same 256 bytes on every run, so a failure can be repeated; those bytes
        // serve as a signature that cannot verify.
        byte[] forged = new byte[256];
        new Random(7).nextBytes(forged);
        // The JSON names remove_ads and is acknowledged, so the assertions below show that the bad
        // signature alone makes it count as no purchase.
        BillingClient.addPurchase(new Purchase(
                "{\"productId\":\"remove_ads\",\"purchaseState\":1,\"purchaseToken\":\"t\",\"acknowledged\":true}",
                Base64.encodeToString(forged, Base64.NO_WRAP)));

        Entitlement entitlement = refreshedEntitlement();

        assertFalse(entitlement.isActive());
        // These are the same three results as with no purchase at all.
        assertTrue(entitlement.isCancelled());
        assertTrue(entitlement.isPendingPurchase());
    }
}

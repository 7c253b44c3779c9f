/*
 * Checks how AdConsentHelper grades consent. Each case sets the SDK status, writes the TCF
 * preference strings, builds a fresh activity, asks the helper to update and reads the resulting
 * ConsentStatus. The first test varies the TCF purpose and vendor strings; the second varies only
 * the SDK status.
 */
package consent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.mimevel.testing.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The consent status AdConsentHelper reads from the consent SDK and the IAB TCF preferences. */
@RunWith(AppRunner.class)
@Config(application = Application.class)
public class ConsentStatusTest {

    /**
     * A TCF bit string of 755 characters whose only '1' is the last, at position 755; it always
     * fills the vendor legitimate-interests key and, in some cases, the vendor consents too.
     */
    private static final String VENDOR_755 = "0".repeat(754) + "1";

    /**
     * apply() makes the values visible in memory at once, so the helper reads them although the
     * disk write is asynchronous. Idling the main looper after the request delivers any result
     * posted there before the status is read.
     */
    private static ConsentStatus update(int sdkStatus, String purposeConsents, String purposeInterests, String vendorConsents) {
        Application app = RuntimeEnvironment.getApplication();
        UserMessagingPlatform.getConsentInformation(app).setConsentStatus(sdkStatus);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("IABTCF_PurposeConsents", purposeConsents)
                .putString("IABTCF_PurposeLegitimateInterests", purposeInterests)
                .putString("IABTCF_VendorConsents", vendorConsents)
                .putString("IABTCF_VendorLegitimateInterests", VENDOR_755)
                .apply();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AdConsentHelper helper = AdConsentHelper.getInstance(activity);
        helper.requestConsentInfoUpdate(ConsentRequestOptions.DEFAULT);
        shadowOf(Looper.getMainLooper()).idle();
        return helper.getConsentLiveData().getConsentStatus();
    }

    @Test
    public void obtainedConsentIsGradedFromTheTcfPurposes() {
        // Inputs paired with their outputs: all ten purposes with vendor consent give
        // PERSONALIZED; a partial purpose string with vendor consent gives NON_PERSONALIZED; no
        // purpose consent, with legitimate interests and no vendor consent, gives LIMITED; all
        // purposes but no vendor consent give NO_CONSENT.
        assertEquals(AdsStatus.PERSONALIZED,
                update(ConsentInformation.ConsentStatus.OBTAINED, "1111111111", "", VENDOR_755).getAdsStatus());
        assertEquals(AdsStatus.NON_PERSONALIZED,
                update(ConsentInformation.ConsentStatus.OBTAINED, "1100001011", "", VENDOR_755).getAdsStatus());
        assertEquals(AdsStatus.LIMITED,
                update(ConsentInformation.ConsentStatus.OBTAINED, "0", "0100001011", "").getAdsStatus());
        assertEquals(AdsStatus.NO_CONSENT,
                update(ConsentInformation.ConsentStatus.OBTAINED, "1111111111", "", "").getAdsStatus());
    }

    @Test
    public void formStatusFollowsTheConsentSdk() {
        // All TCF strings are empty here, so the form status depends on the SDK status alone.
        assertEquals(FormStatus.CONSENT_REQUIRED,
                update(ConsentInformation.ConsentStatus.REQUIRED, "", "", "").getFormStatus());
        assertEquals(FormStatus.CONSENT_NOT_REQUIRED,
                update(ConsentInformation.ConsentStatus.NOT_REQUIRED, "", "", "").getFormStatus());
    }
}

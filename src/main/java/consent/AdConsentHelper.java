/*
 * Manages ad consent for one activity through the User Messaging Platform: it requests consent
 * info updates, shows an in-app explanation dialog or a shorter limited-consent dialog, and loads
 * and shows the platform's consent form. Platform callbacks come back through the post* methods,
 * which move them to the main thread, where the handlers clear the busy flags and refresh the live
 * data. The flags dialogShowing, formLoading and consentInfoUpdating stop new dialogs, forms and
 * updates from starting while earlier ones are active. updateLiveData combines the platform
 * consent status with an ads status derived from the IABTCF preference strings, and publishes it
 * to one static ConsentStatusLiveData shared by every helper.
 */
package consent;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.style.LeadingMarginSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.lifecycle.LifecycleOwner;
import androidx.preference.PreferenceManager;

import app.markup.MarkupParser;
import app.markup.SpannableBuilder;

import com.mimevel.ads.AdAnimations;
import com.mimevel.ads.AdAttrs;
import com.mimevel.ads.AdStrings;
import com.mimevel.ads.AdStyles;
import com.mimevel.ads.AdViewIds;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.Objects;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import logging.Logger;
import logging.LoggerFactory;

public class AdConsentHelper {

    private static final Logger log = LoggerFactory.getLogger("AdConsentHelper");
    /**
     * Holds one helper per activity. getInstance adds entries, and an entry is removed when its
     * activity's lifecycle reaches onDestroy. The HashMap has no synchronization and is used from
     * the main thread.
     */
    private static final Map<AppCompatActivity, AdConsentHelper> instances = new HashMap<>();
    /**
     * runOnMainThread uses this to hand platform callbacks from other threads back to the main
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Static, so every helper publishes to and reads from the same consent status.
     */
    private static final ConsentStatusLiveData consentLiveData = new ConsentStatusLiveData();

    private final AppCompatActivity activity;
    /**
     * Default shared preferences of the application. They hold the forced-consent flag and the
     * IABTCF_* values that TcfConsentData reads.
     */
    private final SharedPreferences preferences;

    private final ConsentInformation consentInformation;

    /**
     * Set when requestConsentInfoUpdate starts a request, and cleared in onConsentInfoUpdated or
     * handleConsentInfoError.
     */
    private boolean consentInfoUpdating;
    /**
     * Set in loadAndShowForm and cleared by handleFormLoadFailed or handleFormShowResult, so it
     * covers both loading and showing the form.
     */
    private boolean formLoading;
    /**
     * Set by both show*DialogWithTheme methods. It is cleared by their dismiss listeners or by
     * onLimitedDialogMoreClicked.
     */
    private boolean dialogShowing;
    /**
     * Last TCF snapshot that was logged. It is null until the first refreshTcfData call, and
     * equals returns false for null, so the first snapshot is always logged.
     */
    private TcfConsentData lastTcfData = null;

    private AdConsentHelper(AppCompatActivity activity) {
        log.debug("Creating instance");

        // Preferences and consent information are looked up from the application context. The
        // activity itself is kept for dialogs, strings, themes and the platform calls that take
        // it.
        Context appContext = activity.getApplicationContext();
        this.activity = activity;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        this.consentInformation = UserMessagingPlatform.getConsentInformation(appContext);
        // This runs before getInstance puts the new helper into instances, so the count here
        // covers only helpers of other activities.
        if (instances.size() == 1) {
            updateLiveData();
        }
    }

    public static AdConsentHelper getInstance(AppCompatActivity activity) {
        // Throws IllegalStateException when called off the main thread.
        checkMainThread();

        AdConsentHelper helper = instances.get(activity);
        if (helper == null) {
            log.trace("Creating instance for {}", activity);
            helper = new AdConsentHelper(activity);
            instances.put(activity, helper);
            // Without this observer, the static map would keep destroyed activities and their
            // helpers reachable.
            activity.getLifecycle().addObserver(new androidx.lifecycle.DefaultLifecycleObserver() {
                @Override
                public void onDestroy(LifecycleOwner owner) {
                    log.trace("Removing instance for {}", activity);
                    instances.remove(activity);
                }
            });
        }
        return helper;
    }

    public boolean isForcedConsent() {
        // Returns false when the key has never been written. handleFormShowResult clears the flag
        // once the form closes without an error.
        return getBooleanPref(Constants.FORCE_CONSENT, false);
    }

    public void setForcedConsent(boolean forcedConsent) {
        saveBooleanPref(Constants.FORCE_CONSENT, forcedConsent);
    }

    public boolean isPrivacyOptionsRequired() {
        checkMainThread();
        ConsentInformation.PrivacyOptionsRequirementStatus status = consentInformation.getPrivacyOptionsRequirementStatus();
        // True only for REQUIRED. Every other requirement status gives false.
        return status == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public void showConsentDialog(String message, Runnable onConsented) {
        // Passes the theme attribute AdAttrs.consentDialogTheme, which resolveThemeStyle turns
        // into a style or replaces with a fallback style.
        showConsentDialogWithTheme(message, onConsented, AdAttrs.consentDialogTheme);
    }

    /**
     * Does nothing while a dialog or form is active, or when no consent form is available.
     * dialogShowing stays true until the dismiss listener clears it.
     */
    public void showConsentDialogWithTheme(String message, Runnable onConsented, int themeId) {
        checkMainThread();

        if (dialogShowing || formLoading) {
            log.info("Already showing dialog or form!");
            return;
        }
        if (!consentInformation.isConsentFormAvailable()) {
            log.warn("Consent form is not available!");
            return;
        }
        // Set before the dialog is built, so any call that arrives while it is open returns at the
        // guard above.
        dialogShowing = true;
        log.info("Showing consent dialog");

        // The wrapper applies the resolved dialog style both to the inflated layout and to the
        // dialog.
        Context dialogContext = new androidx.appcompat.view.ContextThemeWrapper(activity, resolveThemeStyle(themeId));
        View dialogView = LayoutInflater.from(dialogContext).inflate(AdAnimations.consentDialogLayout, null);

        // The layout's ids are reused here: the bannerSlotId view holds the message, and the
        // houseAdSlotId view is the action button.
        TextView textView = dialogView.findViewById(AdViewIds.bannerSlotId);
        // The TextView's paint is passed in so that bullet indents are measured in the same font
        // the text is drawn with.
        CharSequence text = buildConsentMessage(textView.getPaint(), message, onConsented);
        textView.setText(text);

        AppCompatDialog dialog = new AppCompatDialog(dialogContext);
        // Not cancelable, so back presses and outside touches do not close it; the buttons close
        // it through dismiss, which runs the dismiss listener.
        dialog.setCancelable(false);
        dialog.setContentView(dialogView);

        Button actionButton = dialogView.findViewById(AdViewIds.houseAdSlotId);
        Button closeButton = dialogView.findViewById(AdViewIds.closeButtonId);

        // Without onConsented, only the close button is shown, and it opens the consent form. With
        // onConsented, the action button opens the form and the close button runs onConsented.
        if (onConsented == null) {
            actionButton.setVisibility(View.GONE);
            closeButton.setText(AdStrings.chooseOptionsText);
            closeButton.setOnClickListener(v -> onConsentFormButtonClicked(dialog, v));
        } else {
            actionButton.setText(AdStrings.chooseOptionsText);
            actionButton.setOnClickListener(v -> onConsentFormSettingsClicked(dialog, v));
            closeButton.setText(AdStrings.removeAdsText);
            closeButton.setOnClickListener(v -> onDialogActionClicked(onConsented, dialog, v));
        }
        // The listener clears dialogShowing whichever button closed the dialog.
        dialog.setOnDismissListener(this::onConsentDialogDismissed);
        dialog.show();
    }

    public void showLimitedConsentDialog(String message, Runnable onMoreSettings) {
        showLimitedConsentDialogWithTheme(message, onMoreSettings, AdAttrs.consentDialogTheme);
    }

    /**
     * Uses the same guards and flag handling as showConsentDialogWithTheme. The message leaves out
     * the rejected-consent details, and the buttons offer more options or close the dialog.
     */
    public void showLimitedConsentDialogWithTheme(String message, Runnable onMoreSettings, int themeId) {
        checkMainThread();

        if (dialogShowing || formLoading) {
            log.info("Already showing dialog or form!");
            return;
        }
        if (!consentInformation.isConsentFormAvailable()) {
            log.warn("Consent form is not available!");
            return;
        }
        dialogShowing = true;
        log.info("Showing limited consent dialog");

        Context dialogContext = new androidx.appcompat.view.ContextThemeWrapper(activity, resolveThemeStyle(themeId));
        View dialogView = LayoutInflater.from(dialogContext).inflate(AdAnimations.consentDialogLayout, null);

        TextView textView = dialogView.findViewById(AdViewIds.bannerSlotId);
        CharSequence text = buildLimitedConsentMessage(textView.getPaint(), message);
        textView.setText(text);

        AppCompatDialog dialog = new AppCompatDialog(dialogContext);
        dialog.setCancelable(false);
        dialog.setContentView(dialogView);

        Button moreButton = dialogView.findViewById(AdViewIds.houseAdSlotId);
        Button closeButton = dialogView.findViewById(AdViewIds.closeButtonId);

        moreButton.setText(AdStrings.moreOptionsText);
        // More options replaces this dialog with the full consent dialog and passes onMoreSettings
        // to it as onConsented.
        moreButton.setOnClickListener(v -> onLimitedDialogMoreClicked(message, onMoreSettings, themeId, dialog, v));
        closeButton.setText(AdStrings.closeText);
        closeButton.setOnClickListener(v -> onDialogDismissClicked(dialog, v));
        dialog.setOnDismissListener(this::onLimitedDialogDismissed);
        dialog.show();
    }

    /**
     * Ignored while an update, a dialog or a form is active. Results arrive through
     * postConsentInfoUpdated or postConsentInfoError.
     */
    public void requestConsentInfoUpdate(ConsentRequestOptions options) {
        checkMainThread();

        log.info("Updating consent info");
        if (consentInfoUpdating || dialogShowing || formLoading) {
            log.info("Already updating or showing dialog or form!");
            return;
        }
        consentInfoUpdating = true;

        // Only the under-age tag from options is sent to the platform.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(options.tagForUnderAge)
                .build();
        ConsentInformation.OnConsentInfoUpdateSuccessListener onConsentUpdateSuccess = this::postConsentInfoUpdated;
        ConsentInformation.OnConsentInfoUpdateFailureListener onConsentUpdateFailure = this::postConsentInfoError;

        log.info("Requesting consent info update");
        // Both listeners post back to the main thread before any flag or live data changes.
        consentInformation.requestConsentInfoUpdate(activity, params, onConsentUpdateSuccess, onConsentUpdateFailure);
    }

    public ConsentStatusLiveData getConsentLiveData() {
        checkMainThread();
        return consentLiveData;
    }

    /**
     * Returns without setting formLoading when no form is available. Otherwise formLoading stays
     * true until handleFormLoadFailed or handleFormShowResult runs.
     */
    private void loadAndShowForm() {
        log.debug("loadAndShow()");
        if (!consentInformation.isConsentFormAvailable()) {
            log.info("Consent form is not available");
            return;
        }
        if (formLoading) {
            log.info("Consent form is already being shown");
            return;
        }

        formLoading = true;
        log.info("Loading consent form");

        UserMessagingPlatform.OnConsentFormLoadSuccessListener onFormReady = this::showConsentForm;
        UserMessagingPlatform.OnConsentFormLoadFailureListener onFormError = this::postFormLoadFailed;
        UserMessagingPlatform.loadConsentForm(activity, onFormReady, onFormError);
    }

    private void showConsentForm(ConsentForm consentForm) {
        log.info("Showing consent form");
        // The callback receives null when the form closes normally and an error otherwise;
        // handleFormShowResult branches on that.
        consentForm.show(activity, this::postFormShowResult);
    }

    private void onConsentFormButtonClicked(AppCompatDialog dialog, View v) {
        // The form starts loading before the dialog closes. Dismissing clears dialogShowing, while
        // formLoading keeps new dialogs out until the form finishes.
        loadAndShowForm();
        dialog.dismiss();
    }

    private void onConsentFormSettingsClicked(AppCompatDialog dialog, View v) {
        loadAndShowForm();
        dialog.dismiss();
    }

    /**
     * Static because it uses no helper state. The caller's runnable runs before the dialog closes.
     */
    private static void onDialogActionClicked(Runnable onConsentClicked, AppCompatDialog dialog, View v) {
        onConsentClicked.run();
        dialog.dismiss();
    }

    private void onConsentDialogDismissed(DialogInterface d) {
        dialogShowing = false;
    }

    private void onLimitedDialogMoreClicked(String message, Runnable onMoreSettings,
                                            int themeId, AppCompatDialog dialog, View v) {
        // Cleared first, because otherwise the guard in showConsentDialogWithTheme would treat
        // this dialog as still open and return.
        dialogShowing = false;
        showConsentDialogWithTheme(message, onMoreSettings, themeId);
        // Dismissed without its listener, which would clear the flag that the new dialog set.
        dialog.setOnDismissListener(null);
        dialog.dismiss();
    }

    private static void onDialogDismissClicked(AppCompatDialog dialog, View v) {
        dialog.dismiss();
    }

    private void onLimitedDialogDismissed(DialogInterface d) {
        dialogShowing = false;
    }

    private void postConsentInfoUpdated() {
        // Each post* method forwards a platform callback to its handler on the main thread,
        // because the handlers change flags and live data that main-thread code reads.
        runOnMainThread(this::onConsentInfoUpdated);
    }

    private void postConsentInfoError(FormError formError) {
        runOnMainThread(() -> onConsentInfoError(formError));
    }

    private void postFormLoadFailed(FormError formError) {
        runOnMainThread(() -> onFormLoadFailed(formError));
    }

    private void postFormShowResult(FormError formError) {
        runOnMainThread(() -> onFormShowResult(formError));
    }

    private void onConsentInfoUpdated() {
        log.info("Consent info updated");
        // A successful update only clears the flag and refreshes the live data. It does not open a
        // dialog or form.
        consentInfoUpdating = false;
        updateLiveData();
    }

    private void onConsentInfoError(FormError formError) {
        handleConsentInfoError(formError);
    }

    private void onFormLoadFailed(FormError formError) {
        handleFormLoadFailed(formError);
    }

    private void onFormShowResult(FormError formError) {
        handleFormShowResult(formError);
    }

    private void handleConsentInfoError(FormError formError) {
        // Clearing the flag lets a later requestConsentInfoUpdate run. The live data keeps its
        // previous value.
        consentInfoUpdating = false;
        log.warn("Error updating consent info; error code={}, message={}", formError.getErrorCode(), formError.getMessage());
    }

    private void handleFormLoadFailed(FormError formError) {
        formLoading = false;
        if (formError == null) {
            log.warn("Error loading consent form; formError = null!");
        } else {
            log.warn("Error loading consent form; error code={}, message={}", formError.getErrorCode(), formError.getMessage());
        }
    }

    private void handleFormShowResult(FormError formError) {
        // A null error means the form closed normally, so forced consent is dropped and the live
        // data is rebuilt from the updated consent state.
        formLoading = false;
        if (formError == null) {
            log.info("Consent form dismissed");
            setForcedConsent(false);
            updateLiveData();
        } else {
            log.warn("Error showing consent form; error code={}, message={}", formError.getErrorCode(), formError.getMessage());
        }
    }

    private void saveBooleanPref(String key, boolean value) {
        // apply() writes to disk asynchronously, but getBooleanPref sees the new value at once.
        preferences.edit().putBoolean(key, value).apply();
    }

    private boolean getBooleanPref(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    private void runOnMainThread(Runnable r) {
        // When already on the main looper, the runnable runs inline and takes effect before this
        // call returns. Otherwise it is posted to mainHandler.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    private void updateLiveData() {
        log.info("Updating live data");
        FormStatus formStatus = getFormStatus();
        log.debug("Ad consent form status: {}", formStatus);

        AdsStatus adsStatus = refreshTcfData().getAdsConsentStatus();
        log.debug("Consented to see ads: {}", adsStatus);
        log.debug("Privacy options requirement = {}",
                consentInformation.getPrivacyOptionsRequirementStatus());
        log.debug("Can request ads: {}", consentInformation.canRequestAds());

        // postConsentStatus calls LiveData.setValue, so this method must run on the main thread.
        consentLiveData.postConsentStatus(new ConsentStatus(formStatus, adsStatus));
    }

    private static void checkMainThread() {
        // Guards the public entry points, because the flags, the instance map and the live data
        // are used without synchronization.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException();
        }
    }

    private TcfConsentData refreshTcfData() {
        // Builds a new snapshot from preferences on every call, but logs only when its values
        // differ from the previous snapshot.
        TcfConsentData currentData = new TcfConsentData(preferences);
        if (!currentData.equals(lastTcfData)) {
            lastTcfData = currentData;
            currentData.logValues();
        }
        return currentData;
    }

    private int resolveThemeStyle(int themeResId) {
        TypedValue styleIdTv = new TypedValue();
        Resources.Theme theme = activity.getTheme();
        // Passing true for resolveRefs follows attribute references through to the final resource
        // id.
        theme.resolveAttribute(themeResId, styleIdTv, true);
        int styleId = styleIdTv.resourceId;
        // resourceId is 0 when the attribute resolves to no resource, so AdStyles.consentDialogTheme
        // is used instead.
        if (styleId == 0) {
            styleId = AdStyles.consentDialogTheme;
        }
        return styleId;
    }

    private FormStatus getFormStatus() {
        // Any other code maps to UNKNOWN.
        switch (consentInformation.getConsentStatus()) {
            case ConsentInformation.ConsentStatus.REQUIRED:
                return FormStatus.CONSENT_REQUIRED;
            case ConsentInformation.ConsentStatus.NOT_REQUIRED:
                return FormStatus.CONSENT_NOT_REQUIRED;
            case ConsentInformation.ConsentStatus.OBTAINED:
                return FormStatus.CONSENT_OBTAINED;
            default:
                return FormStatus.UNKNOWN;
        }
    }

    private boolean isConsentRejected() {
        // Consent counts as rejected when the form was completed but the TCF values give no ads
        // consent or only limited consent. For example, CONSENT_OBTAINED with LIMITED gives true,
        // and CONSENT_REQUIRED with NO_CONSENT gives false.
        ConsentStatus consentStatus = consentLiveData.getConsentStatus();
        return (consentStatus.getFormStatus() == FormStatus.CONSENT_OBTAINED)
                && (consentStatus.getAdsStatus() == AdsStatus.NO_CONSENT
                || consentStatus.getAdsStatus() == AdsStatus.LIMITED);
    }

    private CharSequence buildLimitedConsentMessage(TextPaint textPaint, String message) {
        // The caller's message becomes the first format argument of the limited-consent string.
        SpannedMessageBuilder builder = new SpannedMessageBuilder(textPaint);
        builder.appendParagraphFormatted(AdStrings.limitedConsentMessageText, message);
        return builder.build();
    }

    private CharSequence buildConsentMessage(TextPaint textPaint, String message, Runnable onConsented) {
        // Starts with the formatted consent text. The not-consented explanation and its bullets
        // are added only when isConsentRejected is true, and the remove-ads offer only when
        // onConsented is given.
        SpannedMessageBuilder builder = new SpannedMessageBuilder(textPaint);
        builder.appendParagraphFormatted(AdStrings.consentMessageText, message);
        if (isConsentRejected()) {
            builder.appendParagraphResource(AdStrings.notConsentedText);
            builder.appendBulletResource(AdStrings.noInterestAdsText);
            builder.appendBulletResource(AdStrings.adsMayRepeatText);
            builder.appendBulletResource(AdStrings.simpleAdsText);
            builder.appendBulletResource(AdStrings.measurementText);
            builder.appendBulletResource(AdStrings.removalNeedsNoConsentText);
            builder.appendParagraphResource(AdStrings.changeLaterText);
        }
        if (onConsented != null) {
            builder.appendParagraphResource(AdStrings.removeAdsOfferText);
        }
        return builder.build();
    }

    static final class Constants {
        /**
         * Key of the forced-consent flag in the default shared preferences.
         */
        static final String FORCE_CONSENT = "__ad_consent_helper_force_consent";
    }

    /**
     * Immutable snapshot of the IABTCF values in shared preferences. Its value equality lets
     * refreshTcfData detect changes.
     */
    private static final class TcfConsentData {

        public final int gdprApplies;
        public final Set<Integer> purposeConsents;
        public final Set<Integer> purposeLegitimateInterests;
        public final Set<Integer> vendorConsents;
        public final Set<Integer> vendorLegitimateInterests;

        public TcfConsentData(SharedPreferences prefs) {
            PreferenceReader preferenceReader = new PreferenceReader(prefs);
            // A missing key reads as 0.
            gdprApplies = preferenceReader.getIntPref("IABTCF_gdprApplies");
            purposeConsents = preferenceReader.parseConsentSet("IABTCF_PurposeConsents");
            purposeLegitimateInterests = preferenceReader.parseConsentSet("IABTCF_PurposeLegitimateInterests");
            vendorConsents = preferenceReader.parseConsentSet("IABTCF_VendorConsents");
            vendorLegitimateInterests = preferenceReader.parseConsentSet("IABTCF_VendorLegitimateInterests");
        }

        private boolean isLimitedConsent() {
            // Limited consent means: vendor 755 has legitimate interest, purpose 1 has no consent,
            // and purposes 2, 7, 9 and 10 each have consent or legitimate interest.
            return vendorLegitimateInterests.contains(755)
                    && !hasPurposeConsent(1)
                    && hasPurposeOrInterest(2) && hasPurposeOrInterest(7)
                    && hasPurposeOrInterest(9) && hasPurposeOrInterest(10);
        }

        private boolean isNonPersonalizedConsent() {
            // Requires vendor 755 in both the consent and legitimate-interest sets, consent for
            // purpose 1, and consent or interest for purposes 2, 7, 9 and 10.
            return vendorConsents.contains(755)
                    && vendorLegitimateInterests.contains(755)
                    && hasPurposeConsent(1) && hasPurposeOrInterest(2) && hasPurposeOrInterest(7)
                    && hasPurposeOrInterest(9) && hasPurposeOrInterest(10);
        }

        private boolean isPersonalizedConsent() {
            // The non-personalized test plus consent for purposes 3 and 4.
            return vendorConsents.contains(755)
                    && vendorLegitimateInterests.contains(755)
                    && hasPurposeConsent(1) && hasPurposeOrInterest(2) && hasPurposeConsent(3)
                    && hasPurposeConsent(4) && hasPurposeOrInterest(7) && hasPurposeOrInterest(9)
                    && hasPurposeOrInterest(10);
        }

        private boolean hasPurposeConsent(int p) {
            return purposeConsents.contains(p);
        }

        private boolean hasPurposeOrInterest(int p) {
            return purposeConsents.contains(p) || purposeLegitimateInterests.contains(p);
        }

        public AdsStatus getAdsConsentStatus() {
            // Checked from the strictest test down, because personalized data also passes the
            // non-personalized test. For example, purpose consents {1,2,3,4,7,9,10} with vendor
            // 755 in both sets give PERSONALIZED; dropping 3 gives NON_PERSONALIZED.
            if (isPersonalizedConsent()) {
                return AdsStatus.PERSONALIZED;
            }
            if (isNonPersonalizedConsent()) {
                return AdsStatus.NON_PERSONALIZED;
            }
            if (isLimitedConsent()) {
                return AdsStatus.LIMITED;
            }
            return AdsStatus.NO_CONSENT;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // The class must match exactly. A null obj, such as the initial lastTcfData, is
            // unequal.
            if (obj == null || TcfConsentData.class != obj.getClass()) {
                return false;
            }
            TcfConsentData that = (TcfConsentData) obj;
            return gdprApplies == that.gdprApplies &&
                    purposeConsents.equals(that.purposeConsents) &&
                    purposeLegitimateInterests.equals(that.purposeLegitimateInterests) &&
                    vendorConsents.equals(that.vendorConsents) &&
                    vendorLegitimateInterests.equals(that.vendorLegitimateInterests);
        }

        public void logValues() {
            log.debug("IABTCF_gdprApplies = {}", gdprApplies);
            log.debug("IABTCF_PurposeConsents = {}", purposeConsents);
            log.debug("IABTCF_PurposeLegitimateInterests = {}", purposeLegitimateInterests);
            log.debug("IABTCF_VendorConsents = {}", vendorConsents);
            log.debug("IABTCF_VendorLegitimateInterests = {}", vendorLegitimateInterests);
        }

        @Override
        public int hashCode() {
            // Hashes the same fields that equals compares, so the two stay consistent.
            return Objects.hash(gdprApplies, purposeConsents, purposeLegitimateInterests,
                    vendorConsents, vendorLegitimateInterests);
        }

        private static final class PreferenceReader {

            private final SharedPreferences preferences;

            public PreferenceReader(SharedPreferences preferences) {
                this.preferences = preferences;
            }

            public Set<Integer> parseConsentSet(String key) {
                String value = preferences.getString(key, null);
                // A missing or empty value gives an empty set.
                if (value == null || value.isEmpty()) {
                    return Collections.emptySet();
                }
                Set<Integer> result = new LinkedHashSet<>();

                final int len = value.length();
                // Each character stands for one position, counted from 1, and only '1' marks
                // membership. For example, "1011" gives {1, 3, 4}.
                for (int i = 0; i < len; ++i) {
                    if (value.charAt(i) == '1') {
                        result.add(i + 1);
                    }
                }
                // Wrapped read-only, so the snapshot cannot be changed after construction.
                return Collections.unmodifiableSet(result);
            }

            public int getIntPref(String key) {
                return preferences.getInt(key, 0);
            }
        }
    }

    /**
     * A non-static inner class, so it can load strings through the helper's activity.
     */
    private final class SpannedMessageBuilder {
        private final SpannableBuilder builder = new SpannableBuilder();
        private final float bulletIndent;

        public SpannedMessageBuilder(TextPaint textPaint) {
            // Width of the bullet prefix in the dialog's paint, used as the indent for wrapped
            // bullet lines.
            this.bulletIndent = textPaint.measureText("\u00a0\u00a0\u2022\u00a0\u00a0");
        }

        private String getString(int r) {
            return activity.getString(r);
        }

        private String getFormattedString(int r, Object... args) {
            return activity.getString(r, args);
        }

        public void appendBulletResource(int r) {
            appendBullet(getString(r));
        }

        public void appendBullet(String text) {
            // A bullet follows earlier content after a single newline. The first item gets nothing
            // before it.
            if (!builder.isEmpty()) builder.append("\n");
            // First-line margin is 0 and later lines get the prefix width, so wrapped lines line
            // up with the text after the bullet.
            builder.pushSpan(new LeadingMarginSpan.Standard(0, Math.round(bulletIndent)));
            builder.append("\u00a0\u00a0\u2022\u00a0\u00a0");
            builder.append(MarkupParser.fromMarkup(text));
            builder.popSpan();
        }

        public void appendParagraphResource(int r) {
            appendParagraph(getString(r));
        }

        public void appendParagraphFormatted(int r, Object... args) {
            appendParagraph(getFormattedString(r, args));
        }

        public void appendParagraph(String text) {
            // Paragraphs are separated by a blank line, including a paragraph that follows
            // bullets.
            if (!builder.isEmpty()) builder.append("\n\n");
            builder.append(MarkupParser.fromMarkup(text));
        }

        public SpannedString build() {
            return builder.build();
        }

    }
}

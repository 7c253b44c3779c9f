/*
 * Hosts the main screen stack and decides whether ads are disabled, enabled with a chosen ad unit
 * pair, or left undetermined, whenever the ad-free entitlement or the ad consent status is
 * delivered. onCreate builds the helpers and registers them in an Injector handed to AdScreen. It
 * then observes the purchase and consent LiveData. Both observers feed updateAds2, and each reads
 * the other input from its own LiveData. Settings changes are found by comparing a snapshot of the
 * known settings, taken before the settings screen opens, with the values after it returns; if
 * they differ, the activity is recreated.
 */
package com.mimevel.app;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;

import app.billing.Entitlement;
import app.billing.EntitlementLiveData;
import app.core2.AnalyticsEvents;
import app.core2.AppSettings;
import app.core2.Ids;
import core.IntegerResources;
import app.core2.LayoutResources;
import app.core2.RemoveAdsManager;
import app.core2.Strings;
import data.Database;
import inject.Injector;
import app.dialog.ScreenManager;
import app.dialog.ScreenManagerActivity;
import app.feedback.MessageOptions;
import app.feedback.MessagePresenter;
import app.util.DisplayUtil;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.mimevel.Application;
import com.mimevel.ads.AdConfig;
import com.mimevel.ads.AdUnitPair;
import com.mimevel.ads.MasterAdController;
import com.mimevel.screen.SizeAwareScreen;

import consent.AdConsentHelper;
import consent.ConsentRequestOptions;
import consent.ConsentStatus;
import consent.ConsentStatusLiveData;

import java.time.Instant;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import logging.Logger;
import logging.LoggerFactory;

public class MainActivity extends ScreenManagerActivity {
    private static final Logger LOG = LoggerFactory.getLogger("MainActivity");
    /**
     * Thirty minutes expressed in seconds (1800). This is the minimum gap between two
     * limited-consent prompts in showPrivacyFormIfDue.
     */
    private static final long PRIVACY_FORM_INTERVAL_SECONDS = TimeUnit.MINUTES.toSeconds(30);

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the activity is started. The result itself is ignored; returning only triggers
     * onReturnedFromSettings.
     */
    private final ActivityResultLauncher settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onSettingsResultReturned((ActivityResult) result));
    private SnackbarHelper snackbarHelper;
    private MessagePresenter snackbar;
    private AppSettings settings;
    /**
     * Snapshot of AppSettings.getKnownSettings(), compared with equals in onReturnedFromSettings.
     * Written in onCreate and again in openSettings.
     */
    private Map lastSettings;
    private Database database;
    private MasterAdController adManager;
    private ScreenManager navigator;
    private EntitlementLiveData purchaseState;
    private AdConsentHelper consentManager;
    private ConsentStatusLiveData consentStatus;
    private InAppUpdateHelper updateHelper;
    /**
     * -1 means the pending-purchase snackbar has not been shown yet. Otherwise it holds the
     * wall-clock millis of the last showing, which throttles the snackbar to once per 60 seconds.
     */
    private long lastPurchaseCheckMillis = -1L;

    /**
     * The last prompt time lives in the application's store rather than in this activity, so it
     * survives recreation; null means no prompt yet. The time is stored before the dialog is
     * shown. Example: last prompt at 10:00:00, now 10:20 gives no dialog; now 10:30:00 is not
     * after 10:30:00, so still no dialog; 10:30:01 shows it.
     */
    private void showPrivacyFormIfDue() {
        MutableLiveData store = ((Application) getApplication()).getStore();
        Instant lastCompletion = (Instant) store.getValue();
        Instant now = java.time.Instant.now();
        if (lastCompletion == null || now.isAfter(lastCompletion.plusSeconds(PRIVACY_FORM_INTERVAL_SECONDS))) {
            store.setValue(now);
            consentManager.showLimitedConsentDialog(getString(Strings.CONSENT_PROMPT), createConsentRetryAction());
        }
    }

    /**
     * Must run on the main thread, or checkMainThread throws. The first matching branch wins:
     * isSubscription, then isActive, then forced consent, then the consent form status with the
     * ads status nested inside it. Every undetermined outcome passes an empty ad unit pair.
     */
    private void updateAds2(Entitlement entitlement, ConsentStatus consentStatus) {
        LOG.debug("updateAds(adFree={}, adConsent={})", entitlement, consentStatus);
        checkMainThread();
        if (entitlement.isSubscription()) {
            long timeMillis = System.currentTimeMillis();
            // Example: last snackbar at t=100000 ms; a call at 150000 (50000 elapsed) is skipped,
            // a call at 170001 shows it and stores 170001.
            if (lastPurchaseCheckMillis == -1L || timeMillis - lastPurchaseCheckMillis > 60000L) {
                lastPurchaseCheckMillis = timeMillis;
                snackbar.show(new MessageOptions.Builder().usePendingIcon().setTextResId(Strings.PURCHASE_PENDING).setShortDuration());
            }
            LOG.debug("Purchase is pending; ads status undetermined");
            // Ads are set undetermined even when the snackbar was throttled.
            adManager.setUndetermined(buildAdRequest(AdUnitPair.empty()));
        } else if (entitlement.isActive()) {
            LOG.debug("Purchased; disabling ads");
            adManager.disable();
        } else if (consentManager.isForcedConsent()) {
            LOG.debug("User consent update has been requested!");
            adManager.setUndetermined(buildAdRequest(AdUnitPair.empty()));
            showConsentForm();
        } else {
            // Any FormStatus value not listed reaches the default and throws
            // IllegalStateException.
            switch (consentStatus.getFormStatus()) {
                case UNKNOWN:
                    LOG.debug("Ad consent necessity is unknown; ads status undetermined");
                    adManager.setUndetermined(buildAdRequest(AdUnitPair.empty()));
                    return;
                case CONSENT_REQUIRED:
                    LOG.debug("Ad consent necessity is required; ads status undetermined");
                    adManager.setUndetermined(buildAdRequest(AdUnitPair.empty()));
                    showConsentForm();
                    return;
                case CONSENT_NOT_REQUIRED:
                    LOG.debug("Ad consent is not required; enabling ads");
                    adManager.enable(buildAdRequest(AdUnitPair.forBanner()));
                    return;
                case CONSENT_OBTAINED:
                    LOG.debug("Ad consent has been obtained; checking status");
                    // Each inner case returns or throws, so control never falls through into the
                    // outer default.
                    switch (consentStatus.getAdsStatus()) {
                        case PERSONALIZED:
                            LOG.debug("Consented to personalized ads");
                            adManager.enable(buildAdRequest(AdUnitPair.forNative()));
                            return;
                        case NON_PERSONALIZED:
                            LOG.debug("Consented to non-personalized ads");
                            adManager.enable(buildAdRequest(AdUnitPair.forAppOpen()));
                            return;
                        case LIMITED:
                            LOG.debug("Consented to limited ads");
                            adManager.enable(buildAdRequest(AdUnitPair.forInterstitial()));
                            // Limited consent still enables ads with the interstitial pair and
                            // additionally re-prompts, at most once per
                            // PRIVACY_FORM_INTERVAL_SECONDS.
                            showPrivacyFormIfDue();
                            return;
                        case NO_CONSENT:
                            LOG.debug("Consented obtained but not consented to see ads!");
                            adManager.setUndetermined(buildAdRequest(AdUnitPair.empty()));
                            showConsentForm();
                            return;
                        default:
                            throw new IllegalStateException();
                    }
                default:
                    throw new IllegalStateException();
            }
        }
    }

    /**
     * With interstitials opted out, only the primary id of the pair is used; otherwise both ids go
     * to the config. The animation duration comes from an integer resource.
     */
    private AdConfig buildAdRequest(AdUnitPair pair) {
        AdConfig.AdConfigBuilder builder;
        if (settings.isInterstitialsOptOut()) {
            builder = AdConfig.builder(pair.getPrimaryId());
        } else {
            builder = AdConfig.builderWithSecondaryId(pair.getPrimaryId(), pair.getSecondaryId());
        }
        builder.setMuted(true, false).setTestDevice(false).setAnimationDurationMs(getResources().getInteger(IntegerResources.AD_TIMEOUT));
        return builder.build();
    }

    /**
     * The starting back stack is a single SizeAwareScreen. onCreate uses it only when there is no
     * saved state.
     */
    protected List initialFragments() {
        return Collections.singletonList(new SizeAwareScreen());
    }

    /**
     * Returns null unless the entitlement at call time is a pending purchase. The lambda captures
     * that entitlement object, so it launches the flow for this snapshot even if purchaseState
     * changes later.
     */
    private Runnable createConsentRetryAction() {
        Entitlement entitlement = purchaseState.getEntitlement();
        if (entitlement.isPendingPurchase()) {
            MainActivity activity = this;
            return () -> activity.launchPurchaseFlow(entitlement);
        }
        return null;
    }

    private void launchPurchaseFlow(Entitlement state) {
        state.tryLaunchPurchaseFlow(this);
    }

    private void onAdConsentUpdated(ConsentStatus consentStatus) {
        LOG.info("onAdConsentUpdated(adConsent={})", consentStatus);
        updateAds2(purchaseState.getEntitlement(), consentStatus);
    }

    /**
     * Only shows the snackbar; the ad change itself comes through the purchaseState observer.
     */
    private void onAdFreePurchased() {
        LOG.info("onAdFreePurchased()");
        String message = getString(Strings.AD_FREE_PURCHASED);
        snackbar.show(new MessageOptions.Builder().setText(message).setDismissible(true).setLongDuration());
    }

    /**
     * After ads are recomputed, a cancelled entitlement also requests a consent refresh. The
     * refreshed status comes back through the consentStatus observer, which calls updateAds2 a
     * second time.
     */
    private void onAdFreeUpdated2(Entitlement entitlement) {
        LOG.info("onAdFreeUpdated(adFree={})", entitlement);
        updateAds2(entitlement, consentStatus.getConsentStatus());
        if (entitlement.isCancelled()) {
            LOG.debug("Not entitled to ad-free; updating consent status");
            consentManager.requestConsentInfoUpdate(ConsentRequestOptions.DEFAULT);
        }
    }

    /**
     * itemAlreadyOwned is only logged; the same failure dialog is shown in both cases.
     */
    private void onPurchaseFailed(boolean itemAlreadyOwned) {
        LOG.info("onPurchaseFailed(itemAlreadyOwned={})", itemAlreadyOwned);
        showMessage(Strings.PURCHASE_FAILED);
    }

    private void onReturnedFromSettings() {
        LOG.info("onReturnedFromSettings()");
        // Map equality, so any changed value, or any added or removed key, since the snapshot
        // recreates the activity.
        if (!settings.getKnownSettings().equals(lastSettings)) {
            recreateActivity();
        }
    }

    private void showMessage(int resId) {
        showAlert(getText(resId));
    }

    private void showAlert(CharSequence message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(Strings.OK, null).show();
    }

    private void showConsentForm() {
        consentManager.showConsentDialog(getString(Strings.CONSENT_PROMPT), createConsentRetryAction());
    }

    private void onSettingsResultReturned(ActivityResult result) {
        onReturnedFromSettings();
    }

    /**
     * Only the request and result codes are passed to the update helper; the Intent data is not.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        updateHelper.onActivityResult(requestCode, resultCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the theme it may set is in place
        // before any view is inflated.
        ThemeSetup.setupActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.MAIN);
        FrameLayout container = (FrameLayout) findViewById(Ids.SCREEN_CONTAINER);
        snackbarHelper = new SnackbarHelper(container, findViewById(Ids.INSET_VIEW));
        FrameLayout alertContainer = (FrameLayout) findViewById(android.R.id.content);
        snackbar = new MessagePresenter.Builder().setContainer(alertContainer).build();
        getWindow().setBackgroundDrawable(null);
        // Locale.US fixes the decimal point regardless of device locale, e.g. "Window size:
        // 411.4x890.3 dp".
        String size = String.format(Locale.US, "Window size: %.1fx%.1f dp", DisplayUtil.screenWidthDp(this), DisplayUtil.screenHeightDp(this));
        LOG.info(size);
        settings = AppSettings.getInstance(this);
        database = Database.getInstance(this);
        adManager = new MasterAdController(this);
        RemoveAdsManager billingManager = RemoveAdsManager.getInstance(this);
        EntitlementLiveData observePurchase = billingManager.getRemoveAdsPurchase();
        this.purchaseState = observePurchase;
        MainActivity activity = this;
        observePurchase.observePurchaseCompleted(this, () -> activity.onAdFreePurchased());
        billingManager.observePurchaseFailures(this, itemAlreadyOwned -> activity.onPurchaseFailed(itemAlreadyOwned));
        consentManager = AdConsentHelper.getInstance(this);
        consentStatus = consentManager.getConsentLiveData();
        // Baseline for onReturnedFromSettings in case settings are left without going through
        // openSettings.
        lastSettings = settings.getKnownSettings();
        updateHelper = new InAppUpdateHelper(this, 1);
        // Shared objects for the screens. The ad controller is registered under the
        // MasterAdController type, and the entitlement LiveData under the name "adFree".
        Injector injector = new Injector(this);
        injector.add(snackbarHelper);
        injector.add(snackbar);
        injector.add(settings);
        injector.add(database);
        injector.addTyped(MasterAdController.class, adManager);
        injector.add(adManager.getInterstitialController());
        injector.addNamed("adFree", purchaseState);
        injector.add(consentStatus);
        injector.add(updateHelper.getDownloadedState());
        navigator = new AdScreen(this, container, injector).setAdBanner(adManager);
        setScreenManager(navigator);
        // On recreation savedInstanceState is non-null, so the initial screen is not pushed a
        // second time.
        if (savedInstanceState == null) {
            navigator.restoreBackStack(initialFragments());
        }
        // Runs on every onCreate, including recreations triggered after settings change.
        updateHelper.requestUpdateInfo();
        // Observers are attached last, because updateAds2 uses adManager, snackbar, consentManager
        // and settings, all of which are assigned above.
        purchaseState.observe(this, v -> activity.onAdFreeUpdated2((Entitlement) v));
        consentStatus.observe(this, v -> activity.onAdConsentUpdated(v));
        AnalyticsEvents.setSoundsEnabled(settings.isSoundEffects());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks billing to refresh on every resume, so an entitlement change made while the
        // activity was away reaches purchaseState.
        RemoveAdsManager.getInstance(this).refresh();
    }

    /**
     * The snapshot is refreshed right before launch, so the comparison on return reflects only
     * edits made in that settings session.
     */
    void openSettings() {
        lastSettings = settings.getKnownSettings();
        Intent intent = new Intent(this, SettingsActivity.class);
        settingsLauncher.launch(intent);
    }

    private static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called on the main thread");
        }
    }

    /**
     * recreate is posted to the main looper, so it runs on a later loop turn rather than inside
     * the current callback.
     */
    public void recreateActivity() {
        new Handler(Looper.getMainLooper()).post(this::recreate);
    }
}
